/*
 * Wraps one private SharedPreferences file that holds the app's reading, display, notification and
 * counter settings, with each public accessor mapped to one fixed key. Reads go through helpers
 * that supply defaults: 0 for ints, "" for strings, and a default given per key for booleans. Each
 * write goes through a helper that opens an editor, sets one key and calls apply.
 */
package in.ralmerio.mohit.hindistories.data;

import android.content.Context;
import android.content.SharedPreferences;

import in.ralmerio.mohit.hindistories.R;

public class AppPreferences {
    /**
     * Opened once in the constructor and shared by every accessor, so all reads and writes go to
     * the same file.
     */
    private final SharedPreferences preferences;
    /**
     * Kept only to read the notification default from resources.
     */
    private final Context context;

    public AppPreferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("org.example.stories.kv.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
    }

    // Getters and Setters
    public boolean isAppReviewRequested() {
        return getBoolean("didAlreadyRequestAppReviewOnce", false);
    }

    public void setAppReviewRequested(boolean value) {
        putBoolean("didAlreadyRequestAppReviewOnce", value);
    }

    public boolean isDarkModeEnabled() {
        return getBoolean("enableDarkMode", false);
    }

    public void setDarkModeEnabled(boolean value) {
        putBoolean("enableDarkMode", value);
    }

    public String getFontSize() {
        return getString("fontSize");
    }

    public void setFontSize(String value) {
        putString("fontSize", value);
    }

    public int getLastFirstVisibleParaPosition() {
        return getInt("lastFirstVisibleParaPosition");
    }

    public void setLastFirstVisibleParaPosition(int position) {
        putInt("lastFirstVisibleParaPosition", position);
    }

    public String getLastReadStory() {
        return getString("lastReadStory");
    }

    public void setLastReadStory(String value) {
        putString("lastReadStory", value);
    }

    public int getLaunchCount() {
        return getInt("launchCount");
    }

    public int getLifeLaunchCount() {
        return getInt("lifeLaunchCount");
    }

    public boolean isRememberLastReadPage() {
        // Defaults to true, unlike the other boolean flags here.
        return getBoolean("rememberLastReadPage", true);
    }

    public void setRememberLastReadPage(boolean value) {
        putBoolean("rememberLastReadPage", value);
    }

    public boolean isNotificationShown() {
        // The default comes from the notification_default_value boolean resource, not from a
        // literal, so it can differ by resource configuration.
        return preferences.getBoolean("showNotification", context.getResources().getBoolean(R.bool.notification_default_value));
    }

    public void setNotificationShown(boolean value) {
        putBoolean("showNotification", value);
    }

    public String getStoryOfTheDay() {
        return getString("storyOfTheDay");
    }

    public void setStoryOfTheDay(String story) {
        putString("storyOfTheDay", story);
    }

    public int getTapCount() {
        return getInt("tc");
    }

    public int nextBookmark() {
        int b = getInt("bookmark") + 1;
        setBookmark(b + 1);
        return b;
    }

    private int getInt(String key) {
        // Any int key that was never written reads as 0, so the increment methods start counting
        // from 1.
        return preferences.getInt(key, 0);
    }

    // Helper methods

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor.apply();
    }

    public void incrementLaunchCount() {
        // Reads and then writes, so a stored 4 becomes 5, and a launch count that was never saved
        // becomes 1.
        putInt("launchCount", getLaunchCount() + 1);
    }

    public void incrementLifeLaunchCount() {
        putInt("lifeLaunchCount", getLifeLaunchCount() + 1);
    }

    public void incrementTapCount() {
        putInt("tc", getTapCount() + 1);
    }

    public void resetLaunchCount() {
        // Resets only launchCount; lifeLaunchCount keeps its total.
        putInt("launchCount", 0);
    }

    public void setBookmark(int value) {
        putInt("bookmark", value);
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getTargetLanguage() {
        String lang = getString("targetLanguage");
        // An empty saved value, including one that was never set, falls back to "en".
        return lang.isEmpty() ? "en" : lang;
    }

    public void setTargetLanguage(String lang) {
        putString("targetLanguage", lang);
    }

    private String getString(String key) {
        // A missing string key reads as "" and never as null, so callers can call isEmpty
        // directly, as getTargetLanguage does.
        return preferences.getString(key, "");
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
