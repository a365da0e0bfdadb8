/*
 * Backs a story search screen. Each query runs on a new background thread, and its results are
 * posted back to the main thread, where only the newest search updates the stored entries and the
 * view. A selected row index is then turned into a Bundle that gives the story's chapter, that
 * chapter's story list and the story's place in it.
 */
package in.ralmerio.mohit.hindistories.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import in.ralmerio.mohit.hindistories.data.ChapterIndex;
import in.ralmerio.mohit.hindistories.data.StoryIndex;
import in.ralmerio.mohit.hindistories.data.StoryRepository;
import in.ralmerio.mohit.hindistories.view.StoryListView;
import in.ralmerio.mohit.hindistories.model.StoryEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoryListPresenter {
    private final StoryIndex storyIndex;
    private List<StoryEntry> stories;
    /**
     * Weak, so a pending search does not keep a closed view alive; results are dropped once the
     * view is gone.
     */
    private final WeakReference<StoryListView> viewRef;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Counts the searches started; each search captures its own number to compare against this
     * count.
     */
    private int searches;

    public StoryListPresenter(StoryListView view) {
        viewRef = new WeakReference<>(view);
        this.storyIndex = StoryRepository.getInstance();
    }

    private List<String> toDisplayLabels(List<StoryEntry> list) {
        List<String> labels = new ArrayList<>();
        if (list == null)
            return labels;
        for (StoryEntry entry : list)
            labels.add(entry.getStoryTitle() + " / " + entry.getChapterName());
        return labels;
    }

    /**
     * Runs on a worker thread; the main thread drops the results of all but the newest search.
     */
    private void loadStories(String query, int search) {
        List<StoryEntry> found = storyIndex.search(query);
        mainThread.post(() -> {
            // If searches 1 and 2 are started and 1 finishes last, it sees 1 != 2 and is
            // discarded.
            if (search != searches)
                return;
            this.stories = found;
            List<String> labels = toDisplayLabels(this.stories);
            StoryListView view = viewRef.get();
            if (view != null) {
                view.showSearchResults(labels, query);
            }
        });
    }

    public List<String> filterChapters(String query) {
        return ChapterIndex.searchChapters(query);
    }

    public Bundle getStoryArguments(int position) {
        // position indexes the latest accepted results; an index out of range, or a call before
        // any results arrive, gives null.
        if (stories == null || stories.size() <= position)
            return null;
        Bundle args = new Bundle();
        StoryEntry entry = stories.get(position);
        ArrayList<String> titles = ChapterIndex.getStoryTitles(entry.getChapterName());
        args.putStringArrayList("stories", titles);
        args.putStringArrayList("storyIds", ChapterIndex.getStoryIds(entry.getChapterName()));
        int chapter = ChapterIndex.loadChapters().indexOf(entry.getChapterName());
        if (chapter == -1) {
            // Stored chapter names lack the "रामायण-" prefix used in the title list, so the lookup
            // is retried with the prefix; if both lookups fail, chapter stays -1.
            chapter = ChapterIndex.loadChapters().indexOf("रामायण-" + entry.getChapterName());
        }
        args.putInt("chapter", chapter);
        // Index within the deduplicated title list, so a repeated title resolves to its first run.
        args.putInt("position", titles.indexOf(entry.getStoryTitle()));
        return args;
    }

    public void loadStoriesAsync(final String query) {
        // Incremented before the thread starts, so a newer call always carries a larger number.
        final int search = ++searches;
        new Thread(() -> loadStories(query, search)).start();
    }
}
