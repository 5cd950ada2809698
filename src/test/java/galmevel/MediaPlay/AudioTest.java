/*
 * Robolectric tests of the audio service, driven through its binder and through AudioActivity.
 * setUp registers fake media with ShadowMediaPlayer, initialises PlayerEnvironment and records the
 * action_type of each engine broadcast in events. The tests then check the kind and order of
 * player events. Each test idles the main looper so that prepare, error and release callbacks
 * arrive before the asserts.
 */
package galmevel.MediaPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;
import unnamed.AudioPlayer;
import unnamed.IAudioStub;
import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;
import unnamed.RemotePlayer;

/** The audio service playing through its binder, as AudioActivity drives it. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Both URLs get shadow media info in setUp; any other URL has none and so cannot be opened.
     */
    private static final String TRACK = "http://stream.media.example/vod/track1.mp3";
    private static final String BROKEN = "http://stream.media.example/vod/broken.mp3";

    private Application app;
    /**
     * A fresh list for each test, since JUnit makes a new instance per test.
     */
    private final List<Integer> events = new ArrayList<>();
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 is stored when a broadcast carries no action_type.
            events.add(intent.getIntExtra("action_type", 0));
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // 240000 ms of media, which getDuration reports once the stream is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK), new ShadowMediaPlayer.MediaInfo(240000, 0));
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(240000, 0);
        // The broken stream fails 1000 ms into playback, with what 1 and extra -1004.
        broken.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BROKEN), broken);
        // Init comes first because the stop test relies on the AudioEngineReceiver that init
        // registers.
        PlayerEnvironment.init(app, new PlayerConfig());
        app.registerReceiver(recorder, new IntentFilter("galmevel.Media.AudioEngine"));
    }

    @After
    public void tearDown() {
        app.unregisterReceiver(recorder);
        PlayerEnvironment.release();
    }

    /**
     * Calls onBind directly and wraps the IBinder, so no bindService round trip is needed.
     */
    private RemotePlayer bind() {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        return IAudioStub.asInterface(service.onBind(new Intent(app, AudioService.class)));
    }

    @Test
    public void servicePlaysUrlThenStops() throws Exception {
        RemotePlayer player = bind();
        // Set to true so the later assert shows the release broadcast turned it back to false.
        PlayerEnvironment.getAppInfo().playing = true;

        player.playUrl(TRACK, 3);
        // Delivers the prepared callback; the asserts below need playback started and
        // MEDIA_ONPREPARE first in events.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(240000, player.getDuration());
        assertEquals(AudioPlayer.MEDIA_ONPREPARE, (int) events.get(0));

        player.pause();
        assertFalse(player.isPlaying());
        player.start();
        assertTrue(player.isPlaying());

        player.stop();
        // The release broadcast is delivered only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertTrue(events.contains(AudioPlayer.STREAM_RELEASED));
        // AudioEngineReceiver, registered by PlayerEnvironment.init, hears the release
        assertFalse(PlayerEnvironment.getAppInfo().playing);
    }

    @Test
    public void screenPlaysPausesAndExits() throws Exception {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // Makes the activity's bindService receive this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.onBind(new Intent(app, AudioService.class)));
        Intent intent = new Intent(app, AudioActivity.class).putExtra("media_type", 3).putExtra("URL", TRACK);
        // setup drives the activity through create, start and resume; the idle below lets the
        // bound service prepare TRACK.
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        AudioActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RemotePlayer player = AudioActivity.getServiceBinder(activity);
        assertTrue(player.isPlaying());

        // mode 3: the play/pause button pauses, then plays again
        AudioActivity.getEngine(activity).playPauseButton.performClick();
        assertFalse(player.isPlaying());
        AudioActivity.getEngine(activity).playPauseButton.performClick();
        assertTrue(player.isPlaying());

        // in the background the service keeps playing under a notification; coming back cancels it
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause().stop();
        assertNotNull(shadowOf(notifications).getNotification(AudioActivity.NOTIFY_ME_ID));
        assertTrue(player.isPlaying());
        controller.start().resume();
        assertNull(shadowOf(notifications).getNotification(AudioActivity.NOTIFY_ME_ID));

        // the exit button stops the stream and leaves the screen
        activity.findViewById(101).performClick();
        // Stopping may finish only after several looper turns, so this polls for up to 5 s of real
        // time, idling every 20 ms. The asserts below run either way.
        long end = System.currentTimeMillis() + 5000;
        while (player.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(player.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failingStreamReportsError() throws Exception {
        RemotePlayer player = bind();
        player.playUrl(BROKEN, 3);
        // Advances the looper clock by 2 s, past the 1000 ms error offset scheduled in setUp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(events.contains(AudioPlayer.MEDIA_ONERROR));
    }

    @Test
    public void unknownStreamDoesNotPlay() throws Exception {
        RemotePlayer player = bind();
        // No media info is registered for this URL, so the shadow player cannot open it.
        player.playUrl("http://stream.media.example/vod/missing.mp3", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // -1 is what the service reports when no stream is prepared.
        assertEquals(-1, player.getDuration());
        assertFalse(events.contains(AudioPlayer.MEDIA_ONPREPARE));
        // The failed open is reported, and the same URL plays once it can be opened.
        assertTrue(events.contains(AudioPlayer.MEDIA_ONERROR));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.media.example/vod/missing.mp3"),
                new ShadowMediaPlayer.MediaInfo(240000, 0));
        player.playUrl("http://stream.media.example/vod/missing.mp3", 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }
}
