package galmevel.btv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import galmevel.btv.fragment.BasicSearchFragment;
import galmevel.btv.fragment.LiveFragment;
import galmevel.btv.fragment.RecommendFragment;
import galmevel.btv.fragment.SearchFragment;
import galmevel.btv.fragment.TabFragment;
import galmevel.btv.fragment.VIPFragment;
import galmevel.btv.fragment.VODFragment;

import unnamed.ActivityPageListener;
import unnamed.CheckUpdateTask;
import unnamed.CheckVersionClickListener;
import unnamed.ClientManager;
import unnamed.ExitClickListener4;
import unnamed.ImageLoader;
import unnamed.LoadChannelsTask;
import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;
import unnamed.SocialClient;
import unnamed.UpdateManager;

/**
 * The launcher: the tab menu over five tab fragments (recommend, live, VOD, VIP, search). The
 * update check runs first; initViews then loads the channels and shows the screen.
 */
public class MainActivity extends FragmentActivity {

    private View rootLayout;
    private TabFragment tabFragment;
    private RecommendFragment recommendFragment;
    private LiveFragment liveFragment;
    private VODFragment vodFragment;
    private VIPFragment vipFragment;
    private SearchFragment searchFragment;
    private Fragment[] tabs;
    private int currentTab = TabFragment.TAB_RECOMMEND;
    private boolean promptDismissed;
    private UpdateManager config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.root_layout);
        PlayerConfig playerConfig = new PlayerConfig();
        // The app key (placeholder, as the share keys below) is the channel the push service polls.
        playerConfig.appKey = "YOUR_APP_KEY";
        // This must stay ahead of getVideoCache below, or the loader would be handed out without
        // the environment's network manager.
        PlayerEnvironment.init(this, playerConfig);
        // The share platforms' app keys, as TestActivity sets them; their buttons show only when set.
        for (int platform = SocialClient.SINAWEIBO; platform <= SocialClient.TWITTER; platform++) {
            ClientManager.getInstance().getClient(platform).setAppKeys("YOUR_APP_KEY", "YOUR_APP_SECRET");
        }

        recommendFragment = new RecommendFragment();
        liveFragment = new LiveFragment();
        vodFragment = new VODFragment();
        vipFragment = new VIPFragment();
        searchFragment = new SearchFragment();
        // switchTab uses the tab number as an index into this array, so the order must follow the
        // TabFragment tab numbers. currentTab starts at TAB_RECOMMEND, which is index 0 here.
        tabs = new Fragment[] {recommendFragment, liveFragment, vodFragment, vipFragment, searchFragment};
        ImageLoader imageLoader = ((GalmevelApplication) getApplication()).getVideoCache();
        for (Fragment tab : tabs) {
            // Only BasicSearchFragment subclasses take the image loader; the other tabs are
            // skipped.
            if (tab instanceof BasicSearchFragment) {
                ((BasicSearchFragment) tab).setImageLoader(imageLoader);
            }
        }

        tabFragment = new TabFragment();
        tabFragment.setOnTabChangedListener(new ActivityPageListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.tab_menu, tabFragment).commit();

        new CheckUpdateTask(this, (byte) 0).execute();
    }

    /** Loads the channels and categories; LoadChannelsTask then shows the screen and the tab. */
    public void initViews() {
        new LoadChannelsTask(this, (byte) 0).execute();
    }

    /** Shows the fragment of the tab, adding it on its first use, and hides the others. */
    public static void switchTab(MainActivity activity, int tab) {
        // Each fragment is added once, on its first show, and afterwards only shown or hidden, so
        // its views survive tab switches. A tab number outside the array hides every tab and shows
        // none, but it is still stored in currentTab.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < activity.tabs.length; i++) {
            Fragment fragment = activity.tabs[i];
            if (i == tab) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.tab_content, fragment);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commit() only schedules the transaction. isAdded() turns true once the main thread runs
        // it, not right away.
        transaction.commit();
        activity.currentTab = tab;
    }

    public void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, emptying the whole back
        // stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Back asks before leaving; the dialog also offers the manual update check. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.exit, new ExitClickListener4(this))
                    .setNeutralButton(R.string.check_version, new CheckVersionClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
            // Back is consumed here, so it never finishes the activity by itself. Leaving goes
            // through the dialog's exit button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Back from the settings screen that the update's install prompt opened: install the download. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; the result code and data are ignored.
        if (requestCode == UpdateManager.RESULTCODE_PROMPINSTALL) {
            UpdateManager.installApk();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before teardown, so an update check that finishes later sees the activity as gone.
        promptDismissed = true;
        super.onDestroy();
        // Undoes the PlayerEnvironment.init made in onCreate.
        PlayerEnvironment.release();
    }

    /** True once the activity is gone, so a late update check shows nothing. */
    public static boolean isPromptDismissed(MainActivity activity) {
        return activity.promptDismissed;
    }

    public static View getRootLayout(MainActivity activity) {
        return activity.rootLayout;
    }

    public static TabFragment getTabFragment(MainActivity activity) {
        return activity.tabFragment;
    }

    public static int getCurrentTab(MainActivity activity) {
        return activity.currentTab;
    }

    public static RecommendFragment getRecommendFragment(MainActivity activity) {
        return activity.recommendFragment;
    }

    public static LiveFragment getLiveFragment(MainActivity activity) {
        return activity.liveFragment;
    }

    public static VODFragment getVodFragment(MainActivity activity) {
        return activity.vodFragment;
    }

    public static VIPFragment getVipFragment(MainActivity activity) {
        return activity.vipFragment;
    }

    public static void setConfig(MainActivity activity, UpdateManager updateManager) {
        activity.config = updateManager;
    }

    public static UpdateManager getConfig(MainActivity activity) {
        return activity.config;
    }
}
