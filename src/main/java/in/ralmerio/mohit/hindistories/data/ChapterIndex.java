/*
 * Holds the fixed list of chapter titles, loaded once from the chapterTitles string-array
 * resource, and a table that maps each title to the number used in its chapter file name. It also
 * filters the titles by a search query. It turns a chapter's stored stories into matching lists of
 * ids and titles, collapsing adjacent rows that share a title.
 */
package in.ralmerio.mohit.hindistories.data;

import android.text.TextUtils;

import in.ralmerio.mohit.hindistories.R;
import in.ralmerio.mohit.hindistories.app.App;
import in.ralmerio.mohit.hindistories.model.Story;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ChapterIndex {

    /**
     * Static caches that loadChapters fills together; while chapterTitles is null, neither cache
     * is loaded yet.
     */
    private static HashMap<String, String> chapterFileNames;
    private static ArrayList<String> chapterTitles;

    public static String getChapterFileName(int n) {
        if (chapterTitles == null)
            loadChapters();
        // n must be a valid index into the resource title list; if position 5 holds "तेनालीराम",
        // the result is "chapter_6.json".
        return "chapter_" + chapterFileNames.get(chapterTitles.get(n)) + ".json";
    }

    /**
     * Synchronized so that concurrent first callers build the caches only once. The returned list
     * is the shared cache itself, so a caller that changes it changes it for everyone.
     */
    public static synchronized ArrayList<String> loadChapters() {
        if (chapterTitles == null) {
            chapterFileNames = new HashMap<>();
            chapterFileNames.put("पौराणिक कथाएं", "1");
            chapterFileNames.put("आध्यात्मिक कथाएँ", "2");
            chapterFileNames.put("महाभारत कथा", "3");
            chapterFileNames.put("सिंहासन बत्तीसी", "4");
            chapterFileNames.put("पंचतन्त्र' कहानियां", "5");
            chapterFileNames.put("तेनालीराम", "6");
            chapterFileNames.put("अकबर-बीरबल", "7");
            chapterFileNames.put("विक्रम-बेताल", "8");
            chapterFileNames.put("प्रेरणादायक कहानियां", "9");
            chapterFileNames.put("विष्णु पुराण", "10");
            chapterFileNames.put("रामायण-बालकाण्ड", "11");
            chapterFileNames.put("रामायण-अयोध्याकाण्ड", "12");
            chapterFileNames.put("रामायण-अरण्यकाण्ड", "13");
            chapterFileNames.put("रामायण-किष्किन्धाकाण्ड", "14");
            chapterFileNames.put("रामायण-सुन्दरकाण्ड", "15");
            chapterFileNames.put("रामायण-युद्धकाण्ड", "16");
            chapterFileNames.put("रामायण-उत्तरकाण्ड", "17");
            chapterFileNames.put("प्रेमचंद की कहानियाँ", "18");
            chapterTitles = new ArrayList<>(Arrays.asList(App.getContext().getResources().getStringArray(R.array.chapterTitles)));
        }
        return chapterTitles;
    }

    public static ArrayList<String> searchChapters(String query) {
        ArrayList<String> list = new ArrayList<>();
        // An empty or blank query returns the cached full list itself, not a copy.
        if (query == null || TextUtils.isEmpty(query.trim()))
            return loadChapters();
        // Matching is a case-insensitive substring test on the trimmed query.
        query = query.trim().toLowerCase();
        for (String item: loadChapters()) {
            if (item.toLowerCase().contains(query))
                list.add(item);
        }
        return list;
    }

    private static ArrayList<Story> getStories(String chapter) {
        // Stored stories are looked up by a chapter name without the "रामायण-" prefix that the
        // resource titles carry.
        return StoryRepository.getInstance().getStoriesByChapter(chapter.replace("रामायण-",""), false);
    }

    public static ArrayList<String> getStoryIds(String chapter) {
        ArrayList<Story> stories = getStories(chapter);
        ArrayList<String> ids = new ArrayList<>();
        String title;
        for (int i = 0; i < stories.size(); i++) {
            title = stories.get(i).getTitle();
            // Keeps only the first row of each run of adjacent equal titles, so titles A, A, B, A
            // give the ids of rows 0, 2 and 3.
            if (i == 0 || !title.equals(stories.get(i - 1).getTitle()))
                ids.add(stories.get(i).getIdentifier());
        }
        return ids;
    }

    public static ArrayList<String> getStoryTitles(String chapter) {
        ArrayList<Story> stories = getStories(chapter);
        ArrayList<String> titles = new ArrayList<>();
        String title;
        for (int i = 0; i < stories.size(); i++) {
            title = stories.get(i).getTitle();
            // Uses the same rule as getStoryIds, so for the same rows the two lists line up index
            // by index.
            if (i == 0 || !title.equals(stories.get(i - 1).getTitle()))
                titles.add(stories.get(i).getTitle());
        }
        return titles;
    }
}
