/*
 * Gives the app one lazily built repository over a StoryDatabaseHelper made from App.getContext(),
 * a context that is only set once App.onCreate has run. Instance methods fetch the database
 * themselves through getDatabase, while the static methods work on a database the caller passes
 * in. Every story read goes through getStories, which maps four selected columns to Story objects.
 * search maps title and chapter pairs to StoryEntry instead.
 */
package in.ralmerio.mohit.hindistories.data;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import in.ralmerio.mohit.hindistories.app.App;
import in.ralmerio.mohit.hindistories.model.Story;
import in.ralmerio.mohit.hindistories.model.StoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one story database. The trailing boolean of each call says whether it closes the
 * database when done.
 */
public class StoryRepository implements StoryIndex {
    /**
     * Created on the first getInstance call and kept from then on; the tests set it back to null
     * by reflection to get a fresh repository.
     */
    private static StoryRepository instance;
    private final StoryDatabaseHelper helper;

    private StoryRepository() {
        helper = new StoryDatabaseHelper(App.getContext());
    }

    /**
     * synchronized so that two threads calling at once cannot each build a repository and its
     * helper.
     */
    public static synchronized StoryRepository getInstance() {
        if (instance == null)
            instance = new StoryRepository();
        return instance;
    }

    /**
     * The instance methods take the database from this call each time rather than holding a
     * handle.
     */
    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * One entry per matching story, or null when the query cannot run (a malformed MATCH
     * expression). Below Lollipop there is no fts_stories, so LIKE on stories stands in.
     */
    @Override
    public List<StoryEntry> search(String query) {
        String sql;
        String[] args;
        // Same SDK check that StoryLoadingService.loadChapter uses before it fills fts_stories.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sql = "SELECT story_title, chapter_name FROM fts_stories WHERE fts_stories MATCH ?";
            args = new String[]{query};
        } else {
            // Example: the query हथियार becomes %हथियार%, and that one value fills all three
            // placeholders.
            String like = "%" + query + "%";
            sql = "SELECT story_title, chapter_name FROM stories WHERE chapter_name LIKE ? OR story_title LIKE ? OR story_text LIKE ?";
            args = new String[]{like, like, like};
        }
        List<StoryEntry> entries = new ArrayList<>();
        // try-with-resources closes the cursor on every path; the database itself stays open.
        try (Cursor cursor = getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext())
                entries.add(new StoryEntry(cursor.getString(0), cursor.getString(1)));
        } catch (SQLException e) {
            // Any entries gathered before the failure are dropped.
            return null;
        }
        return entries;
    }

    /**
     * The chapter's stories in their file's order.
     */
    public ArrayList<Story> getStoriesByChapter(String chapter, boolean close) {
        // Uses the repository's own database, so close set to true closes that handle.
        return getStories(getDatabase(), "chapter_name = ?", chapter, close);
    }

    /**
     * The flag is passed as the text 1, so only stories marked read come back.
     */
    public static ArrayList<Story> getReadStories(SQLiteDatabase db, boolean close) {
        return getStories(db, "read = ?", "1", close);
    }

    /**
     * getStories has already closed the database when close is set, before the first row is taken;
     * with no match the result is null.
     */
    public static Story getStoryById(String id, SQLiteDatabase db, boolean close) {
        ArrayList<Story> stories = getStories(db, "identifier = ?", id, close);
        return stories.isEmpty() ? null : stories.get(0);
    }

    /**
     * Writes back only the read flag. An identifier with no row changes nothing and raises no
     * error.
     */
    public static void updateStory(Story story, SQLiteDatabase db, boolean close) {
        db.execSQL("UPDATE stories SET read = ? WHERE identifier = ?", new Object[]{story.getRead(), story.getIdentifier()});
        if (close)
            db.close();
    }

    /**
     * where is spliced into the SQL and comes only from the fixed one-placeholder clauses above,
     * with arg filling that placeholder. ORDER BY rowid returns the rows in the order they were
     * inserted.
     */
    private static ArrayList<Story> getStories(SQLiteDatabase db, String where, String arg, boolean close) {
        ArrayList<Story> stories = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT identifier, chapter_name, story_title, read FROM stories WHERE "
                + where + " ORDER BY rowid", new String[]{arg})) {
            while (cursor.moveToNext())
                stories.add(new Story(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        // Runs after the try block has closed the cursor.
        if (close)
            db.close();
        return stories;
    }
}
