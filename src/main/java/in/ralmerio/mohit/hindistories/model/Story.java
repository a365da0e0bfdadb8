/*
 * Holds one stories row as built by StoryRepository.getStories. Only read can change, through
 * setRead, and StoryRepository.updateStory writes that flag back by identifier.
 */
package in.ralmerio.mohit.hindistories.model;

/**
 * One row of the stories table.
 */
public class Story {
    private final String identifier;
    private final String chapterName;
    private final String title;
    /**
     * 0 for unread and 1 for read: loadChapter inserts 0, and getReadStories selects 1.
     */
    private int read;

    public Story(String identifier, String chapterName, String title, int read) {
        this.identifier = identifier;
        this.chapterName = chapterName;
        this.title = title;
        this.read = read;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getTitle() {
        return title;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
