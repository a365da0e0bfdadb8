/*
 * Immutable title and chapter pair that StoryRepository.search builds from each row its query
 * returns.
 */
package in.ralmerio.mohit.hindistories.model;

/**
 * One search hit.
 */
public class StoryEntry {
    private final String storyTitle;
    private final String chapterName;

    public StoryEntry(String storyTitle, String chapterName) {
        this.storyTitle = storyTitle;
        this.chapterName = chapterName;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getChapterName() {
        return chapterName;
    }
}
