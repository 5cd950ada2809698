/*
 * Tests the ad layer against AdDatabase and StubServer. Saved ads are read back per video id and
 * filtered by end time and frequency, the ad loaders apply those rules when run directly, and ad
 * views send exposure and hit reports that the tests read back from the server's hits log. The
 * database is a shared singleton, so each test opens it and tearDown closes it. The last test
 * drives the app from MainActivity through two opens of a live channel, pumping the main looper
 * with run and watch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.InputStream;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.AdImageView;
import galmevel.ad.AdView;
import galmevel.ad.FloatingView;
import galmevel.ad.LoadingView;
import galmevel.ad.TitleView;
import galmevel.btv.MainActivity;
import galmevel.btv.R;
import galmevel.btv.fragment.BasicSearchFragment;
import server.StubServer;

/** The ad database's fill/read rule and the click report an ad view sends. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The singleton outlives each test, so it is closed here after every test, including those
        // that never opened it.
        AdDatabase.getInstance().close();
    }

    @Test
    public void savedAdsAreFoundByVideoIdUntilCleared() {
        AdDatabase db = AdDatabase.getInstance();
        db.open(app);
        AdData data = new AdData();
        LoadingAd loading = new LoadingAd();
        // videoIds is a comma-separated list. The ad saved for "12,13" is found by 13 with videoId
        // 13, so each id is read back on its own.
        loading.videoIds = "12,13";
        loading.name = "loading.png";
        // Ending a minute from now keeps the ad inside its window while the test runs.
        loading.endTime = System.currentTimeMillis() + 60000;
        data.loadings = new ArrayList<LoadingAd>();
        data.loadings.add(loading);
        FloatingAd floating = new FloatingAd();
        floating.videoIds = "13";
        floating.name = "floating.png";
        data.floatings = new ArrayList<FloatingAd>();
        data.floatings.add(floating);
        db.saveAdData(data);

        assertEquals("loading.png", db.getLoadingAd(13).name);
        assertEquals(13, db.getLoadingAd(13).videoId);
        // 14 appears in no videoIds list, so no loading ad is found.
        assertNull(db.getLoadingAd(14));
        // The floating ad shows only once it has been picked for the video (frequency row, 0:0 = uncapped).
        assertFalse(db.checkFrequency(app, 13));
        assertEquals("floating.png", db.selectFloatingAd(13, "GALMEVEL").name);
        assertTrue(db.checkFrequency(app, 13));

        // After clearAll neither kind of ad is found, including the floating ad already picked.
        db.clearAll();
        assertNull(db.getLoadingAd(13));
        assertNull(db.selectFloatingAd(13, "GALMEVEL"));
    }

    /** The loaders' rules: an ad past its end time, a capped floating ad and another channel's ad are not shown. */
    @Test
    public void loadersSkipExpiredCappedAndOtherChannelsAds() {
        AdDatabase db = AdDatabase.getInstance();
        db.open(app);
        AdData data = new AdData();
        data.loadings = new ArrayList<LoadingAd>();
        for (int id = 21; id <= 22; id++) {
            LoadingAd loading = new LoadingAd();
            loading.videoIds = String.valueOf(id);
            loading.name = "loading" + id + ".png";
            // Video 21's ad ended a second ago and 22's ends in a minute, while 23 has no ad at
            // all. So the loop below expects data only for 22.
            loading.endTime = System.currentTimeMillis() + (id == 21 ? -1000 : 60000);
            data.loadings.add(loading);
        }
        FloatingAd floating = new FloatingAd();
        floating.videoIds = "22";
        floating.name = "floating.png";
        // A maximum of one showing per frequencyTime of 86400 caps the floating ad after its first
        // pick.
        floating.frequencyMaxSize = 1;
        floating.frequencyTime = 86400;
        data.floatings = new ArrayList<FloatingAd>();
        data.floatings.add(floating);
        db.saveAdData(data);

        for (int id = 21; id <= 23; id++) {
            LoadingView view = new LoadingView(app);
            view.setChannel(new ChannelInfo(0));
            view.channel.id = id;
            // doInBackground is called on the test thread, so its result is set before the
            // assertion without any executor.
            new LoadingViewAdLoader(view).doInBackground(null);
            assertEquals(id == 22, view.data != null);
        }
        FloatingView view = new FloatingView(app);
        view.setChannel(new ChannelInfo(0));
        view.channel.id = 22;
        FloatingViewAdLoader first = new FloatingViewAdLoader(view);
        first.doInBackground(null);
        assertEquals("floating.png", first.ad.name);
        FloatingViewAdLoader second = new FloatingViewAdLoader(view);
        second.doInBackground(null);
        // The second loader for the same video finds the cap reached and gets no ad.
        assertNull(second.ad);
    }

    @Test
    public void clickOnAdSendsHitReport() throws Exception {
        StubServer.start();
        PlayerEnvironment.init(app, new PlayerConfig());
        try {
            TitleView view = new TitleView(app);
            TextAd ad = new TextAd();
            // nanoTime makes the icon unique, so lines left in the shared hits log by other tests
            // cannot match.
            String icon = "title" + System.nanoTime();
            ad.statisticsUrl = "http://ad.mediasite.example/ad/stat";
            ad.name = icon;
            ad.params = "adpos=title";
            view.data = ad;

            // The report task runs once the tasks ahead of it are done; a hide may clear the data by then.
            java.util.concurrent.CountDownLatch ahead = new java.util.concurrent.CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so this blocking task holds
            // back the report task that notifyLoaded queues behind it, until countDown.
            android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    ahead.await();
                } catch (InterruptedException e) {
                }
            });
            view.notifyLoaded();
            // Clearing data before the report runs means the assertions below hold only if the
            // report uses the ad it had when notifyLoaded was called.
            view.data = null;
            ahead.countDown();

            String hits = "";
            // Polls the hits log up to 100 times at 100 ms, about 10 s, until a line with this
            // icon appears.
            for (int i = 0; i < 100 && !hits.contains("icon=" + icon); i++) {
                Thread.sleep(100);
                try (InputStream in = new URL("http://ad.mediasite.example/ad/hits").openStream()) {
                    hits = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            String hit = "";
            // Keeps the last matching line. The assertion messages print the whole log, or that
            // line, when a check fails.
            for (String line : hits.split("\n")) {
                if (line.contains("icon=" + icon)) {
                    hit = line;
                }
            }
            assertTrue(hits, hit.contains("a=adhit"));
            assertTrue(hit, hit.contains("adpos=title"));
        } finally {
            PlayerEnvironment.release();
        }
    }

    private static String hits() throws Exception {
        try (InputStream in = new URL("http://ad.mediasite.example/ad/hits").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper (clock included) and the background tasks for about the given seconds. */
    private static void run(int seconds) throws Exception {
        // Each round advances the looper clock 250 ms and sleeps 100 ms of real time. So run(3) is
        // 12 rounds: 3 s of looper time and 1.2 s real.
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
    }

    /** Like run, and returns which of the views were shown at some point. */
    private static java.util.Set<View> watch(int seconds, View... views) throws Exception {
        java.util.Set<View> seen = new java.util.HashSet<>();
        // At least the given (looper) seconds, longer while a view has not shown yet.
        for (int i = 0; i < seconds * 4 || (seen.size() < views.length && i < seconds * 4 + 200); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
            for (View view : views) {
                // isShown is true only if the view and all its ancestors are visible, so a view
                // inside a hidden container counts as not shown.
                if (view.isShown()) {
                    seen.add(view);
                }
            }
        }
        return seen;
    }

    /**
     * Returns the first direct child that is a LoadingView, or null if there is none. Nested views
     * are not searched.
     */
    private static LoadingView preRoll(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof LoadingView) {
                return (LoadingView) child;
            }
        }
        return null;
    }

    /** Opens a Live channel from the app's start twice, as a user would, and watches its ads. */
    @Test
    public void channelOpenedFromTheStartShowsItsAdsAndReportsThem() throws Exception {
        StubServer.start();
        // Every source gets 600000 ms of media, so any stream URL the app resolves can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 200 && MainActivity.getRootLayout(main).getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            main.findViewById(R.id.layout_menu_live).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = BasicSearchFragment.listViewOf(MainActivity.getLiveFragment(main));
            for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Row 0's channel is kept so the ad's videoId and the report lines can be matched
            // against its id.
            ChannelInfo channel = (ChannelInfo) list.getAdapter().getItem(0);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

            // The first open starts the ad sync (StartupTask), so its pre-roll finds no ad yet.
            ActivityController<VideoActivity> first = Robolectric.buildActivity(VideoActivity.class, intent).setup();
            run(3);
            assertNull(preRoll(VideoActivity.getNonPlayController(first.get())).data);
            first.pause().stop().destroy();

            // The second open reuses the same intent after the first activity has been destroyed.
            ActivityController<VideoActivity> second = Robolectric.buildActivity(VideoActivity.class, intent).setup();
            VideoActivity video = second.get();
            run(2);
            LoadingView loading = preRoll(VideoActivity.getNonPlayController(video));
            assertTrue(loading.isShown());
            assertEquals(channel.id, ((LoadingAd) loading.data).videoId);
            SurfaceView surface = VideoActivity.getVideoEngine(video).getSurfaceView();
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // The surface callbacks are fired by hand once the engine exists, so playback can
            // reach the playing state checked below.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            AdImageView corner = VideoActivity.getAdImageView(video);
            View popup = VideoActivity.getFloatingAdView(video);
            View floating = VideoActivity.getController(video).floatingAd;
            View image = AdImageView.getContainer(corner);
            java.util.Set<View> seen = watch(6, image, popup);
            assertFalse(loading.isShown());
            assertTrue(VideoActivity.getVideoEngine(video).isPlaying());
            // Both the corner container and the popup must have shown at some point during the
            // watch, not necessarily together.
            assertEquals(2, seen.size());
            assertTrue(watch(16, floating).contains(floating));
            // Waits up to 200 rounds for the corner image to show again before clicking its first
            // child.
            for (int i = 0; i < 200 && !image.isShown(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            ((ViewGroup) image).getChildAt(0).performClick();
            // The click hides the corner at once. After a second, the overlay shows a page whose
            // URL carries ad=corner.
            assertFalse(corner.isShown());
            run(1);
            assertTrue(VideoActivity.getOverlay(video).isShown());
            assertTrue(shadowOf(VideoActivity.getOverlay(video).webView).getLastLoadedUrl().contains("ad=corner"));
            // With no views, this only advances time by 8 looper seconds, after which the popup
            // must be gone.
            watch(8);
            assertFalse(popup.isShown());
            // The floating image closes and shows again with the controls; a shown span reports when it hides.
            VideoActivity.getController(video).hide();
            assertFalse(floating.isShown());
            // Showing and hiding again gives the floating image a shown span that ends. The run
            // after each step lets its report go out.
            VideoActivity.getController(video).show();
            run(1);
            VideoActivity.getController(video).hide();
            run(1);
            // Shown ads report when they hide (pre-roll, popup, floating image); the corner reports its show to the
            // third party and its click.
            String hits = hits();
            // (?s) lets .* cross lines, while [^\n]* keeps videoid and adpos on the same line as
            // a=adexposure. For example, a line with a=adexposure, videoid=<channel id> and
            // adpos=loading matches shown + "loading.*".
            String shown = "(?s).*a=adexposure[^\n]*videoid=" + channel.id + "[^\n]*adpos=";
            assertTrue(hits, hits.matches(shown + "loading.*") && hits.matches(shown + "floathtml.*")
                    && hits.matches(shown + "floating.*"));
            assertTrue(hits, hits.contains("third/sta?ad=corner") && hits.contains("third/click?ad=corner"));
            assertTrue(hits, hits.matches("(?s).*a=adhit[^\n]*icon=corner.png[^\n]*adpos=corner.*"));
            second.pause().stop().destroy();
        } finally {
            // Runs even when an assertion fails, so the environment the app set up is always
            // released.
            PlayerEnvironment.release();
        }
    }
}
