/*
 * Shows the result list for one search query. onCreate reads the query and sets up a
 * VideoListAdapter that uses the application's shared image loader, adds a click listener to the
 * list, then starts SearchResultLoadTask. The activity's state (query, next page, loaded results,
 * views and a saved list position) lives in private fields. The task and the listener reach those
 * fields only through the static accessors and setters below, so all three work on the same
 * values.
 */
package galmevel.btv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import unnamed.SearchResultClickListener;
import unnamed.SearchResultLoadTask;
import unnamed.VideoListAdapter;

/**
 * Results of a search (extra "search_key"), loaded a page at a time by SearchResultLoadTask; the
 * list footer loads the next page and a tap on a result plays it (SearchResultClickListener).
 */
public class SearchResultActivity extends Activity {
    /**
     * Null when the intent carries no "search_key" extra.
     */
    private String query;
    /** The page the next SearchResultLoadTask asks for; 0 is the first. */
    private int page = 0;
    /**
     * Null until the first setResults call.
     */
    private ArrayList results;
    private VideoListAdapter adapter;
    private ListView listView;
    private View emptyView;
    private View loadingView;
    /**
     * Null until setFooterView is called; this class never creates the footer itself.
     */
    private View footerView;
    /**
     * A 24-hour pattern of hours and minutes, so 9:05 pm formats as "21:05".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    /**
     * This and savedTop are only written and read through the static setters and accessors; no
     * code in this class uses them.
     */
    private int savedPosition;
    private int savedTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        query = getIntent().getStringExtra("search_key");
        listView = (ListView) findViewById(R.id.listview);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);

        adapter = new VideoListAdapter(this, (byte) 0);
        // The loader comes from the application, so every screen that uses it shares the same disk
        // and memory caches.
        adapter.setImageLoader(((GalmevelApplication) getApplication()).getVideoCache());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchResultClickListener(this));

        // Started last, once the list, adapter and listener exist, because the task reaches them
        // through the static accessors.
        new SearchResultLoadTask(this).execute();
    }

    /**
     * Static accessors for SearchResultLoadTask and SearchResultClickListener. The setters return
     * the value they assign.
     */
    public static String queryOf(SearchResultActivity activity) {
        return activity.query;
    }

    public static int pageOf(SearchResultActivity activity) {
        return activity.page;
    }

    public static int setPage(SearchResultActivity activity, int page) {
        activity.page = page;
        return page;
    }

    /**
     * May return null if no page has been stored yet.
     */
    public static ArrayList resultsOf(SearchResultActivity activity) {
        return activity.results;
    }

    public static ArrayList setResults(SearchResultActivity activity, ArrayList results) {
        activity.results = results;
        return results;
    }

    public static VideoListAdapter adapterOf(SearchResultActivity activity) {
        return activity.adapter;
    }

    public static ListView listViewOf(SearchResultActivity activity) {
        return activity.listView;
    }

    public static View emptyViewOf(SearchResultActivity activity) {
        return activity.emptyView;
    }

    public static View loadingViewOf(SearchResultActivity activity) {
        return activity.loadingView;
    }

    /**
     * May return null if setFooterView has not run.
     */
    public static View footerViewOf(SearchResultActivity activity) {
        return activity.footerView;
    }

    public static View setFooterView(SearchResultActivity activity, View footer) {
        activity.footerView = footer;
        return footer;
    }

    public static SimpleDateFormat dateFormatOf(SearchResultActivity activity) {
        return activity.dateFormat;
    }

    public static int savedPositionOf(SearchResultActivity activity) {
        return activity.savedPosition;
    }

    public static int setSavedPosition(SearchResultActivity activity, int position) {
        activity.savedPosition = position;
        return position;
    }

    public static int savedTopOf(SearchResultActivity activity) {
        return activity.savedTop;
    }

    public static int setSavedTop(SearchResultActivity activity, int top) {
        activity.savedTop = top;
        return top;
    }
}
