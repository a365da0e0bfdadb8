/*
 * Builds a stories table by hand at a chosen version before the helper opens it. It then checks
 * what StoryDatabaseHelper does on an upgrade and on a downgrade, and that search falls back to
 * LIKE below Lollipop. Each test first clears the repository singleton, so a new helper opens the
 * prepared file.
 */
package in.ralmerio.mohit.hindistories.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import in.ralmerio.mohit.hindistories.app.App;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoryDatabaseHelperTest {

    @Before
    public void newRepository() {
        ReflectionHelpers.setStaticField(StoryRepository.class, "instance", null);
    }

    /** A database of the given version holding one read story, its chapter stored bare. */
    private static void createDatabase(int version) {
        // Opened through the context under the helper's own name, so the helper later finds this
        // file at the version set below.
        SQLiteDatabase db = App.getContext().openOrCreateDatabase(StoryDatabaseHelper.DB_NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE stories(identifier text primary key, chapter_name text not null, "
                + "story_title text not null, story_text text not null, bookmark int, read int)");
        db.execSQL("INSERT INTO stories VALUES('15.1', 'सुन्दरकाण्ड', 'पुराना', 'पुराना पाठ', 0, 1)");
        db.setVersion(version);
        db.close();
    }

    @Test
    public void upgradeReloadsTheChapterAndKeepsItsStoryReadThroughLaterLoads() {
        createDatabase(1);
        // The service opens the database, which upgrades it, then loads every chapter again.
        Robolectric.buildIntentService(StoryLoadingService.class).handleIntent();
        StoryRepository repository = StoryRepository.getInstance();
        // The hand-made row's text lacks this word, so the single hit comes from the reloaded
        // stories.
        assertEquals(1, repository.search("अंगूठी").size());
        // One story under the bare chapter name, so the reload did not add a second 15.1.
        assertEquals(1, repository.getStoriesByChapter("सुन्दरकाण्ड", false).size());
        // read stays 1 because the reload's ignored insert left the stored row's flag alone.
        assertEquals(1, StoryRepository.getStoryById("15.1", repository.getDatabase(), false).getRead());
    }

    @Test
    public void downgradeEmptiesTheTables() {
        createDatabase(3);
        // Nothing loads stories in this test, so the empty result comes from the helper opening
        // the version-3 file.
        assertTrue(StoryRepository.getInstance().getStoriesByChapter("सुन्दरकाण्ड", false).isEmpty());
    }

    @Test
    public void belowLollipopThereIsNoIndexAndSearchUsesLike() {
        int sdk = Build.VERSION.SDK_INT;
        // The faked SDK level sends both StoryLoadingService and search down their pre-Lollipop
        // branches. It is restored in finally so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            Robolectric.buildIntentService(StoryLoadingService.class).handleIntent();
            assertEquals("हनुमान की छलांग", StoryRepository.getInstance().search("अंगूठी").get(0).getStoryTitle());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
