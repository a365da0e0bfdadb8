/*
 * Checks the AppPreferences defaults and that a second instance on the same context sees each
 * value the setters wrote. It also checks how bookmarks are handed out after setBookmark.
 */
package in.ralmerio.mohit.hindistories.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import in.ralmerio.mohit.hindistories.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void defaultsRoundTripsAndBookmarks() {
        AppPreferences preferences = new AppPreferences(App.getContext());
        assertTrue(preferences.isNotificationShown());
        assertEquals("en", preferences.getTargetLanguage());
        assertTrue(preferences.isRememberLastReadPage());
        assertEquals(0, preferences.getLaunchCount());
        preferences.setNotificationShown(false);
        preferences.setTargetLanguage("hi");
        preferences.setRememberLastReadPage(false);
        // Takes the launch count from 0 to 1, as asserted on the second instance.
        preferences.incrementLaunchCount();
        preferences.setBookmark(5);
        // A second instance, so each value is read back through an object other than the one that
        // wrote it.
        AppPreferences reread = new AppPreferences(App.getContext());
        assertFalse(reread.isNotificationShown());
        assertEquals("hi", reread.getTargetLanguage());
        assertFalse(reread.isRememberLastReadPage());
        assertEquals(1, reread.getLaunchCount());
        // The stored counter stays one ahead of the returned bookmark.
        assertEquals(6, reread.nextBookmark());
        // Successive calls step by two: 6, then 8.
        assertEquals(8, reread.nextBookmark());
    }
}
