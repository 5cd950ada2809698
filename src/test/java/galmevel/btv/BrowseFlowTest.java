/*
 * Drives browsing through real fragments and activities under Robolectric: the VOD category grid,
 * the search bar, paged search results, the forced-update and exit dialogs, and the live and VIP
 * tabs. Tests that need data start StubServer and poll the main looper with waitFor until a
 * loading view hides, a dialog appears or a row count is reached. Activities started by a click
 * are only recorded by the shadow, so the tests check the recorded intent and its extras.
 * initEnvironment and releaseEnvironment give each test a fresh PlayerEnvironment, which search()
 * initialises again before building its activity.
 */
package galmevel.btv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.btv.fragment.BasicSearchFragment;
import galmevel.btv.fragment.VODFragment;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

import unnamed.CategoryItem;
import unnamed.ChannelInfo;
import unnamed.ExistUpdateDialog;
import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;

/**
 * Browse jobs that need the app chain (fragments, tasks, stand-in server): VOD grid, search,
 * search results, update check at start.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseFlowTest {

    /** The fragments' tasks and clicks run in the environment, as under MainActivity. */
    @Before
    public void initEnvironment() {
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), new PlayerConfig());
    }

    /** Started activities are not destroyed here, so the environment is released. */
    @After
    public void releaseEnvironment() {
        PlayerEnvironment.release();
    }

    @Test
    public void vodCategoryGridOpensTheCategoryList() {
        VODFragment vod = new VODFragment();
        FragmentActivity activity = BrowseTest.host(vod);
        CategoryItem news = new CategoryItem();
        news.id = 12;
        news.name = "News";
        ArrayList<CategoryItem> categories = new ArrayList<>();
        categories.add(news);
        // setGridItems runs after the fragment is hosted, so the grid view exists; the grid then
        // holds one category, id 12 named News.
        vod.setGridItems(categories);

        GridView grid = (GridView) vod.getView().findViewById(R.id.gridview);
        assertTrue(grid.isShown());
        // A null view is enough to reach the grid's item click listener; position 0 is the single
        // category.
        grid.performItemClick(null, 0, 12);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VODListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getIntExtra("cat_id", 0));
        assertEquals("News", started.getStringExtra("cat_name"));
    }

    @Test
    public void searchBarOpensTheResultsWithTheKeyword() {
        VODFragment vod = new VODFragment();
        FragmentActivity activity = BrowseTest.host(vod);
        EditText bar = (EditText) vod.getView().findViewById(R.id.search_bar);
        // An empty keyword must start nothing, which the null next-started intent below proves.
        bar.setText("");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        bar.setText("concert");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("concert", started.getStringExtra("search_key"));
        // Once a search is launched the bar stays disabled.
        assertFalse(bar.isEnabled());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 600 passes of 50 ms, about 30 s; on timeout it returns without failing, so the
        // caller's assertion reports it. The final idle runs work posted between the last check
        // and the return.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchResultActivity search(String keyword) throws Exception {
        StubServer.start();
        // The activity's loaders use the environment, so it is initialised here as well as in
        // initEnvironment.
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), new PlayerConfig());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("search_key", keyword);
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The activity hides its loading view once the first page has arrived.
        waitFor(() -> SearchResultActivity.loadingViewOf(activity).getVisibility() != View.VISIBLE);
        return activity;
    }

    @Test
    public void searchResultsLoadTheNextPageFromTheFooterUntilTheLast() throws Exception {
        // For keyword "e" the stub server has 18 matches: a first page of ten plus one footer row
        // for loading more.
        SearchResultActivity activity = search("e");
        ListView list = SearchResultActivity.listViewOf(activity);
        assertEquals(10, SearchResultActivity.resultsOf(activity).size());
        assertEquals(1, list.getFooterViewsCount());

        View footer = SearchResultActivity.footerViewOf(activity);
        // Position 10 is right after the ten result rows, where the footer sits.
        list.performItemClick(footer, 10, 0);
        waitFor(() -> SearchResultActivity.resultsOf(activity).size() > 10);

        ArrayList<?> results = SearchResultActivity.resultsOf(activity);
        assertEquals(18, results.size());
        // Collecting the names into a set checks that the second page repeated no first-page item:
        // 18 results, 18 distinct names.
        assertEquals(18, new java.util.HashSet<Object>(results.stream()
                .map(c -> ((ChannelInfo) c).name).collect(java.util.stream.Collectors.toList())).size());
        // With all 18 loaded the footer is removed, so no further page can be asked for.
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void searchWithNoResultShowsTheEmptyView() throws Exception {
        // "zzz" matches nothing on the stub server; the empty view takes the list's place and the
        // list goes INVISIBLE, not GONE.
        SearchResultActivity activity = search("zzz");
        assertEquals(View.VISIBLE, SearchResultActivity.emptyViewOf(activity).getVisibility());
        assertEquals(View.INVISIBLE, SearchResultActivity.listViewOf(activity).getVisibility());
    }

    @Test
    public void declinedForcedUpdateClosesTheApp() throws Exception {
        StubServer.start();
        // An installed 1.0: the stand-in offers its newest release (2.0) as a forced update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        // setup() runs onCreate, which starts the update check against the stub server; waitFor
        // then polls until the update dialog shows.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExistUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button exit = (Button) dialog.findViewById(R.id.cancel);
        // For a forced update the cancel button is labelled exit, and clicking it finishes the
        // activity.
        assertEquals(activity.getString(R.string.exit), exit.getText().toString());
        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogClosesTheApp() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The back key opens a confirmation AlertDialog first; the activity is not finishing until
        // its positive button is clicked.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle runs whatever the click posted to the main looper before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a child, so any row can be
     * checked whether or not the ListView has laid it out.
     */
    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void liveAndVipTabsShowTheStandInRows() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.layout_menu_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView live = BasicSearchFragment.listViewOf(MainActivity.getLiveFragment(activity));
        // Six rows not counting footers: the stub server's live channel list.
        waitFor(() -> live.getCount() - live.getFooterViewsCount() == 6);
        for (int row = 0; row < 5; row++) { // the live rows; the last, on-demand one shows no programme guide
            // Both titles must be a non-empty name inside 《 》, so a row without guide text fails
            // here.
            assertTrue(rowText(live, row, R.id.item_video_list_title_1).matches("《.+》"));
            assertTrue(rowText(live, row, R.id.item_video_list_title_2).matches("《.+》"));
        }

        activity.findViewById(R.id.layout_menu_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView vip = BasicSearchFragment.listViewOf(MainActivity.getVipFragment(activity));
        // Waits on laid-out children rather than the adapter count, so this also shows both VIP
        // rows were rendered.
        waitFor(() -> vip.getChildCount() == 2);
        assertEquals("VIP Concert", rowText(vip, 0, R.id.item_video_list_title_1));
        assertEquals("VIP Cinema", rowText(vip, 1, R.id.item_video_list_title_1));
    }
}
