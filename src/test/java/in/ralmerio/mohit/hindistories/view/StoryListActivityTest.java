/*
 * Launches the start activity, checks that it started StoryLoadingService, and runs that service
 * to fill the database. It then types into the search box and checks the chapter list and the hit
 * list.
 */
package in.ralmerio.mohit.hindistories.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import in.ralmerio.mohit.hindistories.R;
import in.ralmerio.mohit.hindistories.data.StoryRepository;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {

    @Test
    public void searchBoxFillsTheHitsAndNarrowsTheChapters() throws InterruptedException {
        ReflectionHelpers.setStaticField(StoryRepository.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StoryListActivity activity = (StoryListActivity) Robolectric.buildActivity(StoryListActivity.class, launch).setup().get();
        // The service is only recorded as started, so the test runs it with the same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StoryLoadingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(StoryLoadingService.class, started).handleIntent();

        EditText searchBox = activity.findViewById(R.id.searchBox);
        ListView chapters = activity.findViewById(R.id.chapterList);
        ListView hits = activity.findViewById(R.id.storyList);
        searchBox.setText("चिमटा");
        // Hits arrive asynchronously, so the loop idles the main looper for up to about ten
        // seconds until one shows.
        for (int i = 0; i < 200 && hits.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, hits.getCount());
        // A hit shows as its title and chapter, separated by a slash.
        assertEquals("हामिद का चिमटा / प्रेमचंद की कहानियाँ", hits.getItemAtPosition(0));
        searchBox.setText("तेनालीराम");
        // afterTextChanged updates the chapter list synchronously, so no waiting is needed here.
        assertEquals(1, chapters.getCount());
        assertEquals("तेनालीराम", chapters.getItemAtPosition(0));
        searchBox.setText("");
        assertEquals(18, chapters.getCount());
        // Blank text restores all 18 chapters and clears the hits at once.
        assertEquals(0, hits.getCount());
    }
}
