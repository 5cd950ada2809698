/*
 * Drives VideoActivity, GalmevelVideoView, TestActivity and the DPlayer event path under
 * Robolectric, with ShadowMediaPlayer answering for each stream URL. setUp installs a media-info
 * provider and a create listener, so each test can read the newest MediaPlayer through the created
 * field, and then initialises PlayerEnvironment. tearDown destroys any started activity before
 * PlayerEnvironment.release. Tests build intents the way PlayerLauncher does through launch, open
 * the activity with start, and let settle pump the main looper with real sleeps, since player
 * setup partly runs off the main thread. The surface callbacks can only fire once the video engine
 * exists, so settle waits for the engine before firing them.
 */
package galmevel.MediaPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import galmevel.btv.MainActivity;
import galmevel.btv.R;
import galmevel.btv.fragment.BasicSearchFragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

import unnamed.CacheStore;
import unnamed.ChannelInfo;
import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;
import unnamed.PlayerLauncher;
import unnamed.StreamItem;
import unnamed.StringResources;

/** VideoActivity started the way PlayerLauncher starts it, playing through android.media.MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static final String MOVIE = "http://stream.media.example/vod/movie1.mp4";
    private static final String BROKEN = "http://stream.media.example/vod/broken.mp4";
    private static final String LIVE = "http://stream.media.example/live/channel584.m3u8";
    /** Where the Dmplayer relay serves a live stream to android.media.MediaPlayer. */
    private static final String RELAY = "rtsp://127.0.0.1:8554/test.sdp";

    private Application app;
    /**
     * Holds the shadow of the most recently created MediaPlayer. JUnit builds a new test instance
     * for each test, so this starts null in every test and stays null if no player is created.
     */
    private final AtomicReference<ShadowMediaPlayer> created = new AtomicReference<>();
    /**
     * Set by start and read by tearDown. A test that tears its own activity down sets it back to
     * null.
     */
    private ActivityController<VideoActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Known sources report 600000 ms of media with no preparation delay. The broken source has
        // the same length but an error scheduled into playback. The provider below gives any other
        // URL no MediaInfo.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(600000, 0);
        // The error fires 1000 ms into playback, well within the 16 looper seconds that settle
        // advances, so the error dialog test reaches it.
        broken.scheduleErrorAtOffset(1000, 1, -1004);
        // ChannelInitTask adds "count=<n>" to the URL, so every source starting with a known URL is served.
        ShadowMediaPlayer.setMediaInfoProvider(source -> url(source).startsWith(MOVIE) || url(source).equals(RELAY)
                ? new ShadowMediaPlayer.MediaInfo(600000, 0)
                : url(source).startsWith(BROKEN) ? broken : null);
        // Each new MediaPlayer overwrites the reference, so after a switch or restart the tests
        // check the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(shadow));
        PlayerEnvironment.init(app, new PlayerConfig());
        // The CPU type the decoder choice reads is detected by a thread PlayerEnvironment.init starts.
        for (int i = 0; i < 100 && CacheStore.getInstance().get("cpuinfo") == null; i++) {
            // The wait is bounded at 100 polls of 50 ms, about 5 s. If the value never appears,
            // the test carries on rather than failing here.
            Thread.sleep(50);
        }
    }

    /** The URL a shadow MediaPlayer was given (DataSource keeps it in a private field). */
    public static String url(DataSource source) {
        // Reads the private dataSource field by reflection. String.valueOf turns a null field into
        // the text "null", so a comparison fails instead of throwing. Any reflection failure
        // becomes an AssertionError that fails the test.
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() throws Exception {
        // Leaving the player releases it (PlayerReleaseThread), so the next test gets a new MediaPlayer.
        if (controller != null) {
            // The full pause, stop, destroy sequence starts the release path. The ten 50 ms
            // sleeps, each followed by a looper idle, give the background release time to post
            // back to the main thread.
            controller.pause().stop().destroy();
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        // Runs even when no activity was started, so every test leaves PlayerEnvironment released
        // for the next one.
        PlayerEnvironment.release();
    }

    private VideoActivity start(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before settle runs.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        settle(activity);
        return activity;
    }

    /** The intent PlayerLauncher sends for an on-demand channel with the given stream URL. */
    private Intent launch(String url) {
        return launch(url, ChannelInfo.TYPE_VOD_VIDEO);
    }

    private Intent launch(String url, int type) {
        ChannelInfo channel = new ChannelInfo();
        channel.id = 7001;
        channel.name = "Movie";
        channel.type = type;
        StreamItem stream = new StreamItem();
        stream.url = url;
        stream.level = StreamItem.URL_LEVEL_HIGH_DEFINITION;
        // The assertion guards against an error code. getNextStartedActivity then takes the intent
        // the launcher started off the application's record.
        assertEquals(PlayerLauncher.ECODE_SUCCESS, PlayerLauncher.launchPlayer(channel, stream, app));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Runs the main looper and background tasks, firing the surface callbacks of the given surface once. */
    private void settle(SurfaceView view) throws Exception {
        // Fires surfaceCreated once on every registered callback. Then come 30 rounds, each of
        // which idles the looper, sleeps 100 ms of real time for background work and advances the
        // looper clock 400 ms: about 3 s real and 12 s looper time in all.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        }
    }

    /** Runs the main looper and the background tasks until the queue settles, firing the surface callbacks. */
    private void settle(VideoActivity activity) throws Exception {
        boolean surfaced = false;
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            // The engine may not exist in the first rounds. The surface callbacks fire in the
            // first round where it does, and only once, while the rounds go on regardless. 40
            // rounds of a 50 ms sleep plus a 400 ms clock advance come to about 2 s real and 16 s
            // looper time.
            if (!surfaced && VideoActivity.getVideoEngine(activity) != null) {
                SurfaceView view = VideoActivity.getVideoEngine(activity).getSurfaceView();
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
                surfaced = true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        }
    }

    @Test
    public void vodChannelPlaysTheLauncherUrl() throws Exception {
        Intent intent = launch(MOVIE);
        // The intent carries the URL exactly as given, while the player's source below has the
        // request counter. So for on-demand channels the counter is added after launch.
        assertEquals(MOVIE, intent.getStringExtra("channel_url"));
        // An on-demand launch is marked with media_type 4; the live launches below carry 2.
        assertEquals(4, intent.getIntExtra("media_type", 0));

        VideoActivity activity = start(intent);

        assertNotNull(created.get());
        assertTrue(url(created.get().getDataSource()).startsWith(MOVIE + "?count="));
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
        assertTrue(VideoActivity.getVideoEngine(activity).isPlaying());
        // Without a loading ad the loading screen hides once playback starts.
        assertTrue(!VideoActivity.getNonPlayController(activity).isShown());

        // idleMainLooper delivers each message before the state check. PAUSE must leave the
        // started player PAUSED, and RESTART must take that same player back to STARTED.
        VideoActivity.getHandler(activity).sendEmptyMessage(VideoActivity.PAUSE);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.PAUSED, created.get().getState());
        VideoActivity.getHandler(activity).sendEmptyMessage(VideoActivity.RESTART);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
    }

    @Test
    public void liveChannelFromMainActivitysLiveTabPlays() throws Exception {
        // MainActivity loads its layout and channel list over HTTP from StubServer. Both waits
        // poll up to 400 times at 50 ms, about 20 s. Neither fails on timeout, which leaves the
        // assertions below to report the problem.
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 400 && MainActivity.getRootLayout(main).getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        main.findViewById(R.id.layout_menu_live).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = BasicSearchFragment.listViewOf(MainActivity.getLiveFragment(main));
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Clicking row 0 makes MainActivity start the player. Its intent is read from
        // MainActivity's shadow rather than the application's.
        list.performItemClick(list.getChildAt(0), 0, 0);

        VideoActivity activity = start(shadowOf(main).getNextStartedActivity());
        // The first live row of the stand-in's channel list; its stream is resolved from the stand-in.
        assertEquals(101, VideoActivity.getChannel(activity).id);
        assertTrue(VideoActivity.getChannel(activity).stream.url.startsWith("http://stream.media.example/live/101/"));
        // The player gets the relay address exactly, not the channel's HTTP URL. The provider
        // accepts RELAY only on equality.
        assertEquals(RELAY, url(created.get().getDataSource()));
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
    }

    @Test
    public void vodResumesFromTheSavedPosition() throws Exception {
        // Third-party sources keep their URL as it is, so the position saved under it is found again.
        PlayerEnvironment.getConfig().sourceMode = 0;
        // The saved position is keyed by the bare stream URL and held in milliseconds, so 120000
        // is two minutes.
        app.getSharedPreferences("VOD_VIDEO_SETTING", Context.MODE_PRIVATE).edit().putInt(MOVIE, 120000).commit();

        VideoActivity activity = start(launch(MOVIE));

        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
        // The check is at least 120000 rather than exactly, because the shadow player's position
        // moves on while settle advances the looper clock.
        assertTrue(VideoActivity.getVideoEngine(activity).getCurrentPosition() >= 120000);
    }

    @Test
    public void liveChannelPlaysThroughTheRelay() throws Exception {
        Intent intent = launch(LIVE, ChannelInfo.TYPE_LIVE_VIDEO);
        assertEquals(2, intent.getIntExtra("media_type", 0));
        // Unlike the on-demand case, the live URL already has its counter when the intent is
        // built.
        assertTrue(intent.getStringExtra("channel_url").startsWith(LIVE + "?count="));

        VideoActivity activity = start(intent);

        assertNotNull(created.get());
        assertEquals(RELAY, url(created.get().getDataSource()));
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
    }

    @Test
    public void streamErrorShowsErrorDialog() throws Exception {
        start(launch(BROKEN));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog text must equal string 21 of StringResources in whatever language is chosen.
        assertEquals(StringResources.getString(21), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void channelWithoutUrlShowsNoUrlDialog() throws Exception {
        // Built by hand with no channel_url extra, so no stream URL reaches the activity.
        // sourceMode 0 is set before start.
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("media_type", 4);
        intent.putExtra("channel_id", 7002);
        intent.putExtra("channel_name", "Nothing");
        PlayerEnvironment.getConfig().sourceMode = 0;
        VideoActivity activity = start(intent);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(StringResources.getString(49), shadowOf(dialog).getMessage().toString());
        // No MediaPlayer may be created when there is nothing to play.
        assertTrue(created.get() == null);
    }

    /** A GalmevelVideoView filling a plain activity, as an app embeds it. */
    private static GalmevelVideoView embeddedView() {
        // setup() brings the host activity to resumed before the view is placed in it and given a
        // weak reference to it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GalmevelVideoView view = new GalmevelVideoView(host);
        host.setContentView(view);
        view.setActivity(new WeakReference<Activity>(host));
        return view;
    }

    @Test
    public void embeddedViewPlaysChannel() throws Exception {
        GalmevelVideoView view = embeddedView();
        AtomicBoolean prepared = new AtomicBoolean();
        // Records whether the view's prepared callback fired during settle.
        view.setOnPreparedListener(() -> prepared.set(true));
        ChannelInfo channel = new ChannelInfo();
        channel.id = 7003;
        channel.type = ChannelInfo.TYPE_VOD_VIDEO;
        // A new ChannelInfo already has a stream object, so only its URL is set.
        channel.stream.url = MOVIE;

        view.playChannel(channel);
        assertEquals(View.VISIBLE, view.getVisibility());
        // No activity drives this view, so settle fires the callbacks of the engine's SurfaceView
        // directly.
        settle(GalmevelVideoView.getPlayer(view).engine.getSurfaceView());

        assertTrue(prepared.get());
        assertTrue(GalmevelVideoView.isReady(view));
        // Here the source is the URL exactly, with no counter, unlike VideoActivity started
        // through PlayerLauncher.
        assertEquals(MOVIE, url(created.get().getDataSource()));
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());

        // Back stops playback and gives the window back.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(!GalmevelVideoView.getPlayer(view).isActive());
    }

    @Test
    public void embeddedViewBackWithoutAStreamKeepsTheVolume() throws Exception {
        GalmevelVideoView view = embeddedView();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 9 is set first with no flags, so any change made by back would show.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        ChannelInfo channel = new ChannelInfo();
        channel.id = 7004;
        channel.type = ChannelInfo.TYPE_VOD_VIDEO;

        // The channel has no stream URL, so back is pressed with nothing loaded.
        view.playChannel(channel);
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void switchToAChannelWithoutAUrlResolvesItAndPlays() throws Exception {
        StubServer.start();
        VideoActivity activity = start(launch(LIVE, ChannelInfo.TYPE_LIVE_VIDEO));
        // A favourite stored without its play URL: the switch releases the player, and the release
        // broadcast resolves the stream (HomeKeyReceiver, ChannelLoadTask).
        ChannelInfo channel = VideoActivity.getChannel(activity);
        // This is the activity's own channel object, so the new id and empty StreamItem are what
        // the activity sees when message 12 is handled.
        channel.id = 101;
        channel.stream = new StreamItem();
        VideoActivity.getHandler(activity).sendEmptyMessage(12);
        settle(activity);

        assertTrue(channel.stream.url.startsWith("http://stream.media.example/live/101/"));
        // getLatestAlertDialog stays null only if no dialog was shown in this test.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
    }

    @Test
    public void testActivityVideoButtonLaunchesChannel() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The layout's second child is taken as the video button. The cast fails the test if that
        // child is not a Button.
        Button video = (Button) activity.layout.getChildAt(1);
        video.performClick();
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // Channel 584 and live media type 2 match the channel in the LIVE URL.
        assertEquals(584, intent.getIntExtra("channel_id", 0));
        assertEquals(2, intent.getIntExtra("media_type", 0));
    }

    @Test
    public void testActivityBackShowsExitPanel() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Back is consumed and opens a dialog while the activity keeps running.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void leavingPostsNotificationThatReopensTheStream() throws Exception {
        VideoActivity activity = start(launch(MOVIE));
        String playing = VideoActivity.getChannel(activity).stream.url;

        // pause and stop without destroy, so the notification is read while the activity still
        // exists.
        controller.pause().stop();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(VideoActivity.NOTIFY_ME_ID);
        assertNotNull(notification);
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VideoActivity.class.getName(), reopen.getComponent().getClassName());
        // The reopen intent carries the URL the channel was playing, read after start, not the
        // launch URL.
        assertEquals(playing, reopen.getStringExtra("channel_url"));
        controller.destroy();
        // Destroyed and nulled here so that tearDown does not drive the same controller again. The
        // loop below does tearDown's waiting instead.
        controller = null;
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void nativeEventsReachThePlayerThatPostedThem() throws Exception {
        // Two players exist so the test can show that an event reaches only the player whose
        // reference it carries.
        galmevel.DPlayer.DPlayer first = galmevel.DPlayer.DPlayer.create();
        galmevel.DPlayer.DPlayer second = galmevel.DPlayer.DPlayer.create();
        java.util.List<String> buffered = new java.util.ArrayList<>();
        first.setPrepareHandler(percent -> buffered.add("first " + percent));
        second.setPrepareHandler(percent -> buffered.add("second " + percent));
        // The native library posts each event with the weak reference its player gave native_setup.
        java.lang.reflect.Method post = galmevel.DPlayer.DPlayer.class.getDeclaredMethod("postEventFromNative",
                Object.class, int.class, int.class, int.class, Object.class);
        post.setAccessible(true);
        // Event 4, with first argument 100, is posted with a weak reference to the first player
        // only. After idling, the list must hold just "first 100": the prepare handler receives
        // the argument as its percent, and the second player gets nothing.
        post.invoke(null, new java.lang.ref.WeakReference<>(first), 4, 100, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("first 100"), buffered);
    }
}
