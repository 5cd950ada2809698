/*
 * Drives MainActivity under Robolectric through the jobs the app starts: live audio through
 * AudioService, the audio notification shown while backgrounded, a queued push notification, the
 * EPG refresh alarm and the recently watched list. Each test starts with StubServer running and
 * MainActivity set up and shown, and ends by destroying any AudioService it built and releasing
 * PlayerEnvironment. Tests reach results through waitFor, which alternates running main-looper
 * tasks with short sleeps. The main and audioService fields are the state the helpers share:
 * tapLiveRow needs main, and engine() works only after playAudio has built the service.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.MediaPlay.AudioActivity;
import galmevel.MediaPlay.AudioService;
import galmevel.MediaPlay.VideoActivity;
import galmevel.btv.MainActivity;
import galmevel.btv.R;
import galmevel.btv.fragment.BasicSearchFragment;
import galmevel.push.PushMessageService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

/**
 * Audio, push and EPG jobs from the app's start: MainActivity against the stand-ins. Robolectric
 * creates no service by itself, so the host builds the ones the app starts or binds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * JUnit creates a new instance for each test, so these fields start fresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private MainActivity main;
    /**
     * Stays null unless playAudio runs, which is why release checks it before destroying.
     */
    private ServiceController<AudioService> audioService;

    @Before
    public void start() throws Exception {
        // Started before MainActivity is built, so requests made during activity setup find the
        // server running.
        StubServer.start();
        // Every data source reports a 600000 ms duration and a zero preparation delay, so
        // ShadowMediaPlayer finishes preparing at once for any URL the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // setup() takes the activity through create, start and resume and makes it visible.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The root layout becoming visible marks the end of start-up; tests run only after that.
        waitFor(() -> MainActivity.getRootLayout(main).getVisibility() == View.VISIBLE);
    }

    @After
    public void release() {
        if (audioService != null) {
            audioService.destroy();
        }
        PlayerEnvironment.release();
    }

    /**
     * Polls up to 300 rounds of 50 ms, about 15 seconds, and returns without failing if the
     * condition never holds, so the caller's assertions report the timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // idle() runs tasks posted to the main looper, and the sleep gives background threads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle delivers tasks posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first live-tab row of the given channel type; returns what PlayerLauncher started. */
    private Intent tapLiveRow(int type) throws InterruptedException {
        main.findViewById(R.id.layout_menu_live).performClick();
        // Idling lets the live fragment attach and start loading before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = BasicSearchFragment.listViewOf(MainActivity.getLiveFragment(main));
        // The adapter is filled asynchronously, so it may be missing or empty right after the
        // click.
        waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        int row = 0;
        // The list must hold a row of the requested type, because the scan has no end check.
        while (((ChannelInfo) list.getAdapter().getItem(row)).type != type) {
            row++;
        }
        // A fresh row view is built for the click, and 0 is passed as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // Only the started intent is recorded; the caller builds the target activity from it.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The live tab's audio row, opened with the service it starts and binds. */
    private ActivityController<AudioActivity> playAudio() throws Exception {
        Intent intent = tapLiveRow(ChannelInfo.TYPE_LIVE_AUDIO);
        assertEquals(AudioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("media_type", 0));
        // Robolectric does not create services on bindService, so the service is built and its
        // binder registered for that component before AudioActivity is set up and binds to it.
        audioService = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                audioService.get().onBind(intent));
        ActivityController<AudioActivity> screen = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        // Playback begins only after the bound activity hands the channel to the engine, hence the
        // wait.
        waitFor(() -> engine().isPlaying());
        return screen;
    }

    private AudioPlayer engine() {
        // Reads the engine from the service built in playAudio; calling this earlier dereferences
        // a null controller.
        return AudioService.getEngine(audioService.get());
    }

    @Test
    public void liveTabAudioRowPlaysThroughTheAudioService() throws Exception {
        AudioActivity screen = playAudio().get();
        assertTrue(engine().isPlaying());
        // the stream resolved from the stand-in, played through the Dmplayer relay
        assertEquals(1001, AudioActivity.getChannelInfo(screen).id);
        assertTrue(AudioActivity.getChannelInfo(screen).stream.url.startsWith("http://stream.media.example/live1001/"));
        assertEquals(DataSource.toDataSource("rtsp://127.0.0.1:8554/test.sdp"), shadowOf(engine().mediaPlayer).getDataSource());
        // the other play/pause listener pauses, then plays again
        PlayPauseClickListener2 toggle = new PlayPauseClickListener2(AudioActivity.getEngine(screen));
        toggle.onClick(null);
        assertFalse(engine().isPlaying());
        toggle.onClick(null);
        assertTrue(engine().isPlaying());
    }

    @Test
    public void audioKeepsPlayingUnderItsNotificationAndTheExitButtonStopsIt() throws Exception {
        ActivityController<AudioActivity> screen = playAudio();
        // a live channel (media_type 1) gets no play/pause button; only mode 3 has one
        assertEquals(View.GONE, AudioActivity.getEngine(screen.get()).playPauseButton.getVisibility());

        // Backgrounding the screen posts the notification while the service keeps playing.
        screen.pause().stop();
        Notification n = shadowOf(notifications).getNotification(AudioActivity.NOTIFY_ME_ID);
        assertNotNull(n);
        assertTrue(engine().isPlaying());
        // The notification's PendingIntent leads back to AudioActivity.
        Intent back = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AudioActivity.class.getName(), back.getComponent().getClassName());
        // Coming back to the foreground cancels that notification.
        screen.start().resume();
        assertNull(shadowOf(notifications).getNotification(AudioActivity.NOTIFY_ME_ID));

        // Clicking view 101 stops playback and finishes the activity; the stop may be delivered
        // later, hence the wait.
        screen.get().findViewById(101).performClick();
        waitFor(() -> !engine().isPlaying());
        assertFalse(engine().isPlaying());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void queuedPushShowsANotificationWhoseTapOpensThePlayer() throws Exception {
        // Services the app started at launch are queued in order; older entries are skipped until
        // the PushMessageService intent.
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(PushMessageService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Built from the app's own start intent and given start command flags 0 and start id 1.
        ServiceController<PushMessageService> push =
                Robolectric.buildService(PushMessageService.class, started).create().startCommand(0, 1);
        // stubs/data/push/messages.txt queues Radio One for the app key
        waitFor(() -> shadowOf(notifications).getNotification(PushMessageService.NOTIFICATION_ID) != null);
        Notification n = shadowOf(notifications).getNotification(PushMessageService.NOTIFICATION_ID);
        assertNotNull(n);
        assertEquals("Radio One is live now", n.tickerText.toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Resolved through the package manager, so the check holds whether the intent names
        // VideoActivity directly or reaches it by action.
        assertEquals(VideoActivity.class.getName(),
                app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        assertEquals("http://stream.media.example/live1001/index_ao_64k.m3u8", tap.getStringExtra("channel_url"));
        push.destroy();
    }

    @Test
    public void epgAlarmRefreshesTheProgrammeInTheOverlay() throws Exception {
        ActivityController<VideoActivity> video =
                Robolectric.buildActivity(VideoActivity.class, tapLiveRow(ChannelInfo.TYPE_LIVE_VIDEO)).setup();
        // The overlay is shown so its programme text is part of the view hierarchy.
        VideoActivity.getController(video.get()).show();
        // Before the alarm fires, no view text starts with this prefix.
        String prefix = StringResources.getString(54) + ":";
        View screen = video.get().getWindow().getDecorView();
        assertNull(text(screen, prefix));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose PendingIntent action is refreshEpgObj are fired; others stay
        // scheduled.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ("refreshEpgObj".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(a);
            }
        }
        waitFor(() -> text(screen, prefix) != null);
        org.json.JSONObject epg = PlayerEnvironment.getEpgManager().epgJson;
        int id = VideoActivity.getChannel(video.get()).id;
        // The expected line joins the entries at indexes 1 and 2 of the channel's EPG data, each
        // after its own label.
        assertEquals(prefix + UserUtils.getEpgInfo(id, 1, epg).epgName + " " + StringResources.getString(55) + ":"
                + UserUtils.getEpgInfo(id, 2, epg).epgName, text(screen, prefix));
        // Tearing the player down frees its resources before release() runs.
        video.pause().stop().destroy();
    }

    @Test
    public void onDemandChannelPickedFromThePlayersChannelListIsRecentlyWatched() throws Exception {
        ActivityController<VideoActivity> video =
                Robolectric.buildActivity(VideoActivity.class, tapLiveRow(ChannelInfo.TYPE_LIVE_VIDEO)).setup();
        PlayerControlOverlay overlay = VideoActivity.getController(video.get());
        // The channel-list button is found by its click listener's type, not by view id.
        find(video.get().getWindow().getDecorView(),
                v -> shadowOf(v).getOnClickListener() instanceof ChannelListClickListener).performClick();
        // The channel list sits inside the overlay's EPG panel.
        ListView channels = (ListView) find(overlay.epgPanel.root, v -> v instanceof ListView);
        waitFor(() -> channels.getAdapter() != null && !channels.getAdapter().isEmpty());
        int row = 0;
        // The channel list must contain a row named Film Club, because the scan has no end check.
        while (!"Film Club".equals(((ChannelInfo) channels.getAdapter().getItem(row)).name)) {
            row++;
        }
        channels.performItemClick(channels.getAdapter().getView(row, null, channels), row, 0);
        // the stand-in's type-0 channel with its cp id plays, and the play time is stored
        waitFor(() -> {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf(VideoActivity.getVideoEngine(video.get()).getSurfaceView()).getFakeSurfaceHolder();
            // Robolectric creates no real surface, so every poll tells each registered callback
            // that the surface exists, letting playback and its stored entry proceed.
            holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
            return CacheStore.getInstance().getEntries() != null;
        });
        // Destroying the player before leaving lets the recent list show the stored entry.
        video.pause().stop().destroy();

        main.findViewById(R.id.layout_menu_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View search = main.findViewById(R.id.tab_content); // the shown tab's views
        // isShown picks the visible list, since hidden tabs may hold views with the same id.
        ListView recent = (ListView) find(search, v -> v.getId() == R.id.listview && v.isShown());
        waitFor(() -> recent.getAdapter() != null && !recent.getAdapter().isEmpty());
        // The channel just watched is expected as the first recent row.
        assertEquals("Film Club", ((ChannelInfo) recent.getAdapter().getItem(0)).name);
        assertEquals(main.getString(R.string.recent), ((TextView) find(search, v -> v.getId() == R.id.sub_title && v.isShown())).getText().toString());
    }

    /** The first view under view, depth first, that matches. */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // A non-ViewGroup gets only its own test; children are searched in index order, so earlier
        // subtrees win.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the first TextView under view whose text starts with prefix. */
    private static String text(View view, String prefix) {
        // Returns null when no TextView matches, which the tests use to check the text is absent.
        View found = find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix));
        return found == null ? null : ((TextView) found).getText().toString();
    }
}
