/*
 * Runs on the IntentService worker thread, takes the shared database from StoryRepository and
 * loads each chapter that ChapterIndex.loadChapters lists. The database stays open between
 * chapters. loadChapter maps the chapter to an index in that list and reads the matching JSON
 * asset whole. It inserts the chapter's stories inside one transaction and, from Lollipop on, adds
 * a row to fts_stories for each. A chapter whose asset fails to open or parse is logged and rolled
 * back, and the remaining chapters still load.
 */
package in.ralmerio.mohit.hindistories.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import in.ralmerio.mohit.hindistories.app.App;
import in.ralmerio.mohit.hindistories.data.ChapterIndex;
import in.ralmerio.mohit.hindistories.data.StoryRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Loads every chapter's stories from the JSON assets into the story database.
 */
public class StoryLoadingService extends IntentService {

    public StoryLoadingService() {
        super("StoryLoadingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // close is false for each chapter, so this one handle serves the whole loop.
        SQLiteDatabase database = StoryRepository.getInstance().getDatabase();
        for (String chapter : ChapterIndex.loadChapters())
            loadChapter(chapter, database, false);
    }

    /**
     * Takes a chapter title, or its bare name as stories store it; stories already there are
     * kept as they are, read state included.
     */
    public static void loadChapter(String chapter, SQLiteDatabase db, boolean close) {
        ArrayList<String> titles = ChapterIndex.loadChapters();
        // A bare name such as सुन्दरकाण्ड misses here and is looked up again as
        // रामायण-सुन्दरकाण्ड.
        int index = titles.indexOf(chapter);
        if (index == -1)
            index = titles.indexOf("रामायण-" + chapter);
        // Stories keep the name without the prefix, whichever form was passed in.
        String chapterName = chapter.replace("रामायण-", "");
        try (InputStream in = App.getContext().getAssets().open(ChapterIndex.getChapterFileName(index))) {
            // The \A delimiter makes next() return the whole stream as one token.
            JSONArray stories = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            db.beginTransaction();
            try {
                for (int i = 0; i < stories.length(); i++) {
                    JSONObject story = stories.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("chapter_name", chapterName);
                    values.put("story_title", story.getString("title"));
                    values.put("story_text", story.getString("text"));
                    // row is copied before identifier and read are added, so values keeps only
                    // chapter_name, story_title and story_text for the index.
                    ContentValues row = new ContentValues(values);
                    row.put("identifier", story.getString("identifier"));
                    row.put("read", 0);
                    // On a conflict with a stored row, CONFLICT_IGNORE keeps that row and its read
                    // flag and returns -1, which also skips the index insert below.
                    long rowId = db.insertWithOnConflict("stories", null, row, SQLiteDatabase.CONFLICT_IGNORE);
                    // The external-content index is not filled by itself.
                    if (rowId != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // docid ties the index row to the rowid of the story just inserted.
                        values.put("docid", rowId);
                        db.insert("fts_stories", null, values);
                    }
                }
                // Without this mark, endTransaction rolls back, so a JSONException partway through
                // leaves none of this chapter's new rows.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IOException | JSONException e) {
            Log.e("StoryLoadingService", "Cannot load chapter " + chapter, e);
        } finally {
            // Runs on success and failure alike, so close set to true always releases the
            // database.
            if (close)
                db.close();
        }
    }
}
