package in.ralmerio.mohit.hindistories.view;

import java.util.List;

/**
 * What StoryListPresenter reports to; called on the main thread.
 */
public interface StoryListView {
    /**
     * query is the text the results belong to, so the view can drop stale ones.
     */
    void showSearchResults(List<String> results, String query);
}
