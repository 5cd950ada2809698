/*
 * Exercises browse widgets one at a time inside a bare FragmentActivity: the tab bar's selection
 * and change listener, PullView's pull-up refresh gesture, and PullToRefreshGridView's back-to-top
 * control. Touches are built by drag as one down, ten moves and one up, and the main looper is
 * idled after layout or clicks so posted work settles before the asserts. host is also used by
 * BrowseFlowTest, which needs a fragment attached with its view built.
 */
package galmevel.btv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import galmevel.btv.customWidget.PullToRefreshGridView;
import galmevel.btv.customWidget.PullView;
import galmevel.btv.fragment.TabFragment;

import java.util.ArrayList;

import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** Hosts a fragment in a plain FragmentActivity, as the browse tests need. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // executePendingTransactions applies the commit at once, so the fragment's getView() is
        // non-null when host returns; idle then runs what the fragment posted.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tabTapHighlightsTheTabAndTellsTheListenerOnlyOnAChange() {
        TabFragment tabs = new TabFragment();
        ArrayList<Integer> heard = new ArrayList<>();
        tabs.setOnTabChangedListener(heard::add);
        FragmentActivity activity = host(tabs);

        activity.findViewById(R.id.layout_menu_live).performClick();
        // A second tap on the tab already selected is not reported, so heard holds one entry.
        activity.findViewById(R.id.layout_menu_live).performClick();
        assertEquals(1, heard.size());
        assertEquals(TabFragment.TAB_LIVE, (int) heard.get(0));
        assertTrue(activity.findViewById(R.id.iv_menu_live).isSelected());

        // Switching tabs moves the selected state and appends the new tab to heard at index 1.
        activity.findViewById(R.id.layout_menu_vod).performClick();
        assertEquals(TabFragment.TAB_VOD, (int) heard.get(1));
        assertFalse(activity.findViewById(R.id.iv_menu_live).isSelected());
        assertTrue(activity.findViewById(R.id.iv_menu_vod).isSelected());
    }

    private static void drag(View view, float fromY, float toY) {
        // All events share down time t; each move is 16 ms after the last and the up comes at t +
        // 200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Linear steps from fromY to toY: for fromY 780 and toY 20, i = 5 gives 780 + (-760) *
            // 5 / 10 = 400, and i = 10 lands exactly on toY.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullingUpThePullViewAsksForMoreUntilItIsDisabled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PullView pull = new PullView(activity);
        activity.setContentView(pull);
        // Idle lets the view be laid out so getHeight() is real; before layout it is 0 and bottom
        // would be -20.
        shadowOf(Looper.getMainLooper()).idle();
        int[] refreshes = {0};
        pull.setOnRefreshListener(() -> refreshes[0]++);

        // Drags start 20 px above the bottom edge; dragging up to y 20 covers nearly the whole
        // height.
        int bottom = pull.getHeight() - 20;
        drag(pull, bottom, 20);
        assertEquals(1, refreshes[0]);
        // onRefreshComplete returns the view to its resting state so a later long pull could
        // refresh again.
        pull.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idle();

        // A 30 px pull is too short to trigger a refresh, so the count stays at 1.
        drag(pull, bottom, bottom - 30);
        assertEquals(1, refreshes[0]);

        // With refreshing disabled even the full-height drag is ignored.
        pull.setPullToRefreshEnabled(false);
        drag(pull, bottom, 20);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void backToTopSelectsThePullGridsFirstItem() {
        // The tap is tracked by the environment's analytics, as under MainActivity.
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), new PlayerConfig());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PullToRefreshGridView pull = new PullToRefreshGridView(activity);
        activity.setContentView(pull);
        // refreshableView is the GridView inside the pull wrapper; the adapter and selection go on
        // it directly.
        GridView grid = pull.refreshableView;
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < 90; i++) {
            items.add("video " + i);
        }
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // Selecting item 60 of 90 moves the grid far from the top, so the back-to-top tap has
        // something to undo.
        grid.setSelection(60);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, grid.getSelectedItemPosition());

        ArrayList<View> top = new ArrayList<>();
        // The control is found by its text; top.get(0) throws if the wrapper shows no view with
        // that text.
        pull.findViewsWithText(top, activity.getString(R.string.back_to_top), View.FIND_VIEWS_WITH_TEXT);
        top.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getSelectedItemPosition());
        PlayerEnvironment.release();
    }
}
