package in.ralmerio.mohit.hindistories.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import in.ralmerio.mohit.hindistories.data.StoryRepository;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;
import in.ralmerio.mohit.hindistories.view.StoryListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StoryListPresenterTest {
    private final BlockingQueue<List<String>> results = new LinkedBlockingQueue<>();
    // Held here, since the presenter holds its view weakly.
    private final StoryListView view = (list, query) -> results.add(list);
    private StoryListPresenter presenter;

    @Before
    public void loadStories() {
        ReflectionHelpers.setStaticField(StoryRepository.class, "instance", null);
        Robolectric.buildIntentService(StoryLoadingService.class).handleIntent();
        presenter = new StoryListPresenter(view);
    }

    private List<String> search(String query) throws InterruptedException {
        presenter.loadStoriesAsync(query);
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void searchHandsTheViewTitleAndChapterLabels() throws InterruptedException {
        assertEquals(Collections.singletonList("प्यासा कौआ / पंचतन्त्र' कहानियां"), search("कंकड़"));
        assertEquals(Collections.emptyList(), search("\""));
    }

    @Test
    public void storyArgumentsOpenTheHitInItsChapter() throws InterruptedException {
        assertNull(presenter.getStoryArguments(0));
        search("हथियार");
        Bundle args = presenter.getStoryArguments(0);
        assertEquals(Arrays.asList("बीरबल की खिचड़ी", "सबसे बड़ा हथियार"), args.getStringArrayList("stories"));
        assertEquals(Arrays.asList("7.1", "7.3"), args.getStringArrayList("storyIds"));
        assertEquals(6, args.getInt("chapter"));
        assertEquals(1, args.getInt("position"));
        assertNull(presenter.getStoryArguments(1));
        search("अंगूठी");
        assertEquals(14, presenter.getStoryArguments(0).getInt("chapter"));
    }
}
