package in.ralmerio.mohit.hindistories.data;

import in.ralmerio.mohit.hindistories.model.StoryEntry;

import java.util.List;

/**
 * Full-text search over the stories; null when the query cannot run.
 */
public interface StoryIndex {
    /**
     * An empty list means no match; null means the query failed.
     */
    List<StoryEntry> search(String query);
}
