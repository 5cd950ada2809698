/*
 * Exercises PlayerControlOverlay's controls on a VideoActivity that plays an on-demand stream,
 * with Robolectric's ShadowMediaPlayer in place of a real player. setUp tells the shadow which
 * URLs are playable, records each new player's shadow, initialises PlayerEnvironment and waits for
 * its cpuinfo entry. It then builds the activity and uses settle to drive the looper and fire
 * surfaceCreated until playback is STARTED. Each test acts through the overlay, the activity's
 * touch and key handlers or a listener, then checks views, the audio manager, the cache or toasts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galmevel.Media.PlayView;
import galmevel.MediaPlay.VideoActivity;
import galmevel.MediaPlay.VideoTest;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player overlay's controls acting on a VideoActivity that plays an on-demand stream. */
@RunWith(RobolectricTestRunner.class)
public class VideoOverlayTest {

    /**
     * Only HIGH and LOW are given media info below, so these two are the only playable sources.
     */
    private static final String HIGH = "http://stream.media.example/vod/movie2-high.mp4";
    private static final String LOW = "http://stream.media.example/vod/movie2-low.mp4";

    private Application app;
    /**
     * Always holds the shadow of the most recently created MediaPlayer, so after a stream switch
     * it refers to the new player.
     */
    private final AtomicReference<ShadowMediaPlayer> created = new AtomicReference<>();
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // HIGH matches by prefix through VideoTest.url and LOW by exact data source. Both report a
        // duration of 600000 ms (ten minutes) and no preparation delay; any other source gets
        // null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(LOW))
                || VideoTest.url(source).startsWith(HIGH) ? new ShadowMediaPlayer.MediaInfo(600000, 0) : null);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(shadow));
        PlayerEnvironment.init(app, new PlayerConfig());
        // Polls up to 100 × 50 ms = 5 s for the cpuinfo entry. Setup goes on even if the entry
        // never appears.
        for (int i = 0; i < 100 && CacheStore.getInstance().get("cpuinfo") == null; i++) {
            Thread.sleep(50);
        }
        // The volume the player saves at its start and restores once playing.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("media_type", 4);
        // The channel starts on HIGH at the high-definition level; its id 7101 is the key the EPG
        // test uses.
        intent.putExtra("channel_url", HIGH);
        intent.putExtra("channel_url_level", StreamItem.URL_LEVEL_HIGH_DEFINITION);
        intent.putExtra("channel_id", 7101);
        intent.putExtra("channel_name", "Movie 2");
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        settle();
        // Setup fails here unless playback reached STARTED, so every test begins on a playing
        // stream.
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
    }

    @After
    public void tearDown() throws Exception {
        // After destroy, ten rounds of 50 ms plus idling let tasks posted during teardown run
        // before the environment is released.
        controller.pause().stop().destroy();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        PlayerEnvironment.release();
    }

    /** Runs the main looper and background tasks; the first time a player view exists its surface is created. */
    private void settle() throws Exception {
        // surfaced is the PlayView that last got surfaceCreated, so the callbacks fire once per
        // view.
        PlayView surfaced = null;
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            PlayView view = (PlayView) VideoActivity.getVideoEngine(activity).getSurfaceView();
            // Callbacks fire again when the engine holds a different PlayView, as after a stream
            // switch, or while surfaceReady is still false.
            if (view != surfaced || !VideoActivity.getVideoEngine(activity).surfaceReady) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
                surfaced = view;
            }
            // Each of the 30 rounds gives background threads 100 ms of real time and then advances
            // the looper clock 400 ms so delayed posts run, about 12 s of player time in all.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    @Test
    public void zoomButtonTogglesFullAndFit() {
        PlayerControlOverlay overlay = VideoActivity.getController(activity);
        PlayView view = (PlayView) VideoActivity.getVideoEngine(activity).getSurfaceView();
        // The view starts in SCREEN_INC_IN. Each zoom click flips between that mode and
        // SCREEN_FULL and marks the button selected in full mode.
        assertEquals(PlayView.SCREEN_INC_IN, view.getScreenMode());

        overlay.zoomButton.performClick();
        assertEquals(PlayView.SCREEN_FULL, view.getScreenMode());
        assertTrue(overlay.zoomButton.isSelected());

        overlay.zoomButton.performClick();
        assertEquals(PlayView.SCREEN_INC_IN, view.getScreenMode());
    }

    @Test
    public void definitionSwitchReplaysOnThatStream() throws Exception {
        PlayerControlOverlay overlay = VideoActivity.getController(activity);
        StreamItem high = VideoActivity.getChannel(activity).stream;
        StreamItem low = new StreamItem();
        low.url = LOW;
        low.level = StreamItem.URL_LEVEL_STANDARD_DEFINITION;
        // The overlay's list is replaced with the current high-definition item and a
        // standard-definition item for LOW, so switchStream finds a stream at the requested level.
        overlay.streamList = new ArrayList();
        overlay.streamList.add(high);
        overlay.streamList.add(low);

        PlayerControlOverlay.switchStream(overlay, StreamItem.URL_LEVEL_STANDARD_DEFINITION);
        // The switch creates a new player and may create a new PlayView, so settle is needed to
        // surface and start it.
        settle();

        assertEquals(LOW, VideoTest.url(created.get().getDataSource()));
        assertEquals(ShadowMediaPlayer.State.STARTED, created.get().getState());
        // The new overlay's volume bar leaves the saved volume as it was.
        assertEquals(11, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tapShowsHiddenControlsAndHidesShownOnes() {
        PlayerControlOverlay overlay = VideoActivity.getController(activity);
        // Hidden first so the first tap has to show the controls and the second has to hide them
        // again.
        overlay.hide();

        // An ACTION_UP at (10, 10) with no preceding move counts as a tap.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, overlay.controlsView.getVisibility());

        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, overlay.controlsView.getVisibility());
    }

    @Test
    public void shareResultOnTheShareThreadHidesTheControlsOnTheUiThread() throws Exception {
        PlayerControlOverlay overlay = VideoActivity.getController(activity);
        overlay.show();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // onResult runs on a thread other than main. An exception thrown there would be lost with
        // the thread, so the handler captures it for the null check.
        Thread share = new Thread(() -> new PlayerEventListener(activity).onResult(0, 0, "shared"));
        share.setUncaughtExceptionHandler((thread, e) -> failure.set(e));
        share.start();
        share.join();
        // Runs whatever onResult posted to the main thread, which is where the controls are
        // hidden.
        ShadowLooper.idleMainLooper();

        assertNull(failure.get());
        assertEquals(View.GONE, overlay.controlsView.getVisibility());
    }

    @Test
    public void volumeKeyRaisesMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts from 3, so one volume-up press gives 4: a step of one.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void favouriteButtonAddsAndRemovesChannel() {
        PlayerControlOverlay overlay = VideoActivity.getController(activity);
        ChannelInfo channel = VideoActivity.getChannel(activity);
        channel.setSourceType(ChannelInfo.SOURCE_THIRDPARTY);

        overlay.favoriteButton.performClick();
        assertTrue(CacheStore.getInstance().isFavorite(channel));
        // Adding shows StringResources string 51 and removing shows string 50, and the button's
        // selected state follows.
        assertEquals(StringResources.getString(51), ShadowToast.getTextOfLatestToast());
        assertTrue(overlay.favoriteButton.isSelected());

        overlay.favoriteButton.performClick();
        assertTrue(!CacheStore.getInstance().isFavorite(channel));
        assertEquals(StringResources.getString(50), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void epgShowsCurrentAndNextProgramme() throws Exception {
        PlayerControlOverlay overlay = VideoActivity.getController(activity);
        // EPG data is keyed by the channel id 7101 from setUp, with a CURRENT and a NEXT programme
        // name.
        JSONObject epg = new JSONObject("{\"7101\":{\"CURRENT\":{\"STARTTIME\":1,\"EPG_NAME\":\"News\"},"
                + "\"NEXT\":{\"STARTTIME\":2,\"EPG_NAME\":\"Film\"}}}");
        // The local epg keeps the object strongly reachable, so the weak reference cannot be
        // cleared during the test.
        overlay.epgDataRef = new WeakReference(epg);
        overlay.show();

        overlay.updateEpgInfo();
        // The expected text is label 54 followed by ":News ", then label 55 followed by ":Film".
        assertTrue(hasText(overlay.controlsView,
                StringResources.getString(54) + ":News " + StringResources.getString(55) + ":Film"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given string;
     * partial matches do not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
