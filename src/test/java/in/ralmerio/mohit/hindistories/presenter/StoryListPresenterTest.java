/*
 * Loads every chapter into a fresh repository, then drives StoryListPresenter through a view that
 * queues each result list it receives. search starts a query in the background and then polls,
 * idling the main looper, until a result arrives or about ten seconds pass (200 rounds of 50 ms).
 */
package in.ralmerio.mohit.hindistories.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import in.ralmerio.mohit.hindistories.data.StoryIndex;
import in.ralmerio.mohit.hindistories.data.StoryRepository;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;
import in.ralmerio.mohit.hindistories.view.StoryListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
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
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            // Idling runs the main-thread tasks queued so far, including a delivery to the view.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // null when no result came within the loop.
        return results.poll();
    }

    @Test
    public void aQueryThatCannotRunHandsTheViewNoHits() throws InterruptedException {
        // A lone double quote makes a MATCH expression that cannot run, yet the view still gets an
        // empty list.
        assertEquals(Collections.emptyList(), search("\""));
    }

    @Test
    public void storyArgumentsOpenTheHitInItsChapter() throws InterruptedException {
        // No hits exist yet, so there are no arguments to build.
        assertNull(presenter.getStoryArguments(0));
        search("हथियार");
        Bundle args = presenter.getStoryArguments(0);
        assertEquals(6, args.getInt("chapter"));
        assertEquals(1, args.getInt("position"));
        // Index 1 is past the single hit, which gives null.
        assertNull(presenter.getStoryArguments(1));
        search("अंगूठी");
        assertEquals(14, presenter.getStoryArguments(0).getInt("chapter"));

        StoryIndex index = StoryRepository.getInstance();
        Semaphore older = new Semaphore(0);
        // Wraps the real index so that the search for कंकड़ blocks on the semaphore, letting the
        // newer search finish first.
        ReflectionHelpers.setField(presenter, "storyIndex", (StoryIndex) q -> {
            if (q.equals("कंकड़"))
                older.acquireUninterruptibly();
            return index.search(q);
        });
        presenter.loadStoriesAsync("कंकड़");
        search("हथियार");
        older.release();
        // Once released, the older search delivers nothing to the view within a second.
        assertNull(results.poll(1, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The arguments still come from the newer हथियार search, so the late result did not
        // replace them.
        assertEquals(6, presenter.getStoryArguments(0).getInt("chapter"));
    }
}
