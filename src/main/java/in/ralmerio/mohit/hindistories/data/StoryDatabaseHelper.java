/*
 * Creates and versions the SQLite store of stories, and adds a full-text index over it on API 21
 * and later. A version upgrade rebuilds the tables from the chapter files while keeping which
 * stories had been read. A downgrade only recreates empty tables.
 */
package in.ralmerio.mohit.hindistories.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import in.ralmerio.mohit.hindistories.model.Story;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
  Manage the creation of database
 */
public class StoryDatabaseHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "__hs__db_shlokas";

    private static String CREATE_TABLE_STORIES = "CREATE TABLE stories(" +
            "identifier text primary key, chapter_name text not null, story_title text not null, " +
            "story_text text not null, bookmark int, read int );";

    /**
     * External-content FTS4 table: it indexes the columns of the stories table rather than storing
     * its own copy of the text.
     */
    private static String CREATE_VIRTUAL_TABLE_STORIES = "CREATE VIRTUAL TABLE IF NOT EXISTS fts_stories " +
            "USING FTS4(tokenize=unicode61, content=\"stories\", chapter_name, story_title, story_text)";

    private static final String DROP_VIRTUAL_TABLE_STORIES = "DROP TABLE IF EXISTS fts_stories;";

    private static final String DROP_TABLE_STORIES = "DROP TABLE IF EXISTS stories;";

    public StoryDatabaseHelper(Context context) {
        // Schema version 2; raising this number triggers onUpgrade on existing installs.
        super(context, DB_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_STORIES);
        // Below API 21 only the plain stories table is created, with no full-text table.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            database.execSQL(CREATE_VIRTUAL_TABLE_STORIES);
        }
    }

    private void dropTables(SQLiteDatabase database) {
        database.execSQL(DROP_VIRTUAL_TABLE_STORIES);
        database.execSQL(DROP_TABLE_STORIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        /*
          Keep a copy of the existing stories before the tables are dropped
         */
        ArrayList<Story> list = StoryRepository.getReadStories(database, false);
        dropTables(database);
        /*
            Reload each chapter only once, then mark the copied stories again
         */
        Set<String> loadedChapters = new HashSet<>();
        onCreate(database);
        for (Story model : list) {
            String chapter = model.getChapterName();
            if (!loadedChapters.contains(chapter)) {
                // Repopulates the new tables from that chapter's file, using the open database
                // passed in.
                StoryLoadingService.loadChapter(chapter, database, false);
                loadedChapters.add(chapter);
            }
            // Looked up again in the reloaded data; an id that is missing after the reload gives
            // null and is skipped.
            model = StoryRepository.getStoryById(model.getIdentifier(), database, false);
            if (model != null) {
                // Only the read flag is restored; the other columns keep the values the reload
                // gave them.
                model.setRead(1);
                StoryRepository.updateStory(model, database, false);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike onUpgrade, this reloads no chapters, so the tables stay empty and all read marks
        // are lost.
        dropTables(db);
        onCreate(db);
    }
}
