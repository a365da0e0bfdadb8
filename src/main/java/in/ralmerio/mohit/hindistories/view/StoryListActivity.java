/*
 * Builds the start screen with two lists, shows every chapter at first, and starts
 * StoryLoadingService to fill the database. Each edit of the search box refilters the chapter list
 * at once through the presenter. For text that is not blank it also asks the presenter for story
 * hits in the background, and these arrive in showSearchResults. Both lists are filled only
 * through show, which replaces all of an adapter's contents.
 */
package in.ralmerio.mohit.hindistories.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import in.ralmerio.mohit.hindistories.R;
import in.ralmerio.mohit.hindistories.presenter.StoryListPresenter;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: a search box over the chapter list and the story hits.
 */
public class StoryListActivity extends Activity implements StoryListView {
    private StoryListPresenter presenter;
    private EditText searchBox;
    private ArrayAdapter<String> chapters;
    private ArrayAdapter<String> hits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);
        // Created before the adapters, since the chapter adapter's starting contents come from it.
        presenter = new StoryListPresenter(this);
        // The adapters own copies: filterChapters may hand out the shared chapter list.
        chapters = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(presenter.filterChapters("")));
        hits = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.chapterList)).setAdapter(chapters);
        ((ListView) findViewById(R.id.storyList)).setAdapter(hits);
        searchBox = findViewById(R.id.searchBox);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                show(chapters, presenter.filterChapters(text));
                // Blank text clears the hits at once. A search still running for earlier text is
                // then dropped in showSearchResults, because its query no longer equals the box.
                if (text.trim().isEmpty())
                    hits.clear();
                else
                    presenter.loadStoriesAsync(text);
            }
        });
        // Loading runs in the background, so a search typed before it finishes can find fewer
        // stories.
        startService(new Intent(this, StoryLoadingService.class));
    }

    @Override
    public void showSearchResults(List<String> results, String query) {
        // Results of an older text are dropped.
        if (query.equals(searchBox.getText().toString()))
            show(hits, results);
    }

    /**
     * clear before addAll, so the old items never remain alongside the new ones.
     */
    private static void show(ArrayAdapter<String> adapter, List<String> items) {
        adapter.clear();
        adapter.addAll(items);
    }
}
