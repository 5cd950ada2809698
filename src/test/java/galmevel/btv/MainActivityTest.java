/*
 * Starts MainActivity against StubServer and polls the main looper until its root layout becomes
 * visible. It then checks the five tabs, the recommend fragment shown first and the launcher icon
 * copied into PlayerEnvironment's config. A tap on the VOD tab must show the VOD fragment and hide
 * the recommend one. Destroying the activity must leave PlayerEnvironment without a network cache.
 */
package galmevel.btv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import unnamed.PlayerEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Releases the environment when a failed assertion left the activity undestroyed. */
    @After
    public void releaseEnvironment() {
        PlayerEnvironment.release();
    }

    /**
     * Every one of these must be shown once the root layout is visible.
     */
    private static final int[] TABS = {R.id.layout_menu_recommend, R.id.layout_menu_live,
            R.id.layout_menu_vod, R.id.layout_menu_vip, R.id.layout_menu_search};

    @Test
    public void startShowsTheFiveTabsAndSwitchesOnTap() throws Exception {
        StubServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = MainActivity.getRootLayout(activity);
        // Up to 200 polls of 50 ms, about 10 s; the root stays hidden until start-up work
        // finishes.
        for (int i = 0; i < 200 && root.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, root.getVisibility());
        for (int id : TABS) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertTrue(MainActivity.getRecommendFragment(activity).isVisible());
        // the app's icon, which the player and its notifications take from the manifest
        assertEquals(R.drawable.ic_launcher, PlayerEnvironment.getConfig().iconResourceId);

        activity.findViewById(R.id.layout_menu_vod).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TabFragment.TAB_VOD, MainActivity.getCurrentTab(activity));
        assertTrue(MainActivity.getVodFragment(activity).isVisible());
        assertTrue(MainActivity.getRecommendFragment(activity).isHidden());

        // The full lifecycle down to destroy is what releases the environment, seen here as a null
        // net cache.
        controller.pause().stop().destroy();
        assertNull(PlayerEnvironment.getNetCache());
    }
}
