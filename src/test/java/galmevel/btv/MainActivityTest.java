package galmevel.btv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import galmevel.btv.fragment.TabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import unnamed.PlayerEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Started activities are not destroyed here, so the environment they set up is released. */
    @After
    public void releaseEnvironment() {
        PlayerEnvironment.release();
    }

    private static final int[] TABS = {R.id.layout_menu_recommend, R.id.layout_menu_live,
            R.id.layout_menu_vod, R.id.layout_menu_vip, R.id.layout_menu_search};

    @Test
    public void startShowsTheFiveTabsAndSwitchesOnTap() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = MainActivity.getRootLayout(activity);
        for (int i = 0; i < 200 && root.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, root.getVisibility());
        for (int id : TABS) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(MainActivity.getRecommendFragment(activity).isVisible());

        activity.findViewById(R.id.layout_menu_vod).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TabFragment.TAB_VOD, MainActivity.getCurrentTab(activity));
        assertTrue(MainActivity.getVodFragment(activity).isVisible());
        assertTrue(MainActivity.getRecommendFragment(activity).isHidden());
    }
}
