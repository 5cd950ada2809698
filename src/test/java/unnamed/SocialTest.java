package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import galmevel.MediaPlay.VideoActivity;
import galmevel.btv.MainActivity;
import galmevel.weibo.view.WeiboOauthView;

import java.net.URL;
import java.util.Scanner;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StubServer;

/** Social sign-in and sharing: token parsing, error codes, and each job run from the app's start (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Test
    public void facebookCallbackGivesTokenAndExpiry() {
        FacebookSharer facebook = new FacebookSharer();
        long before = System.currentTimeMillis();
        // expires_in is in seconds: 3600 gives an expiry 3,600,000 ms after the callback.
        assertTrue(facebook.checkCallback("fbconnect://success#access_token=fb-token-1&expires_in=3600"));
        FacebookToken token = (FacebookToken) facebook.token;
        assertEquals("fb-token-1", token.accessToken);
        assertTrue(token.expiresAt >= before + 3600_000L && token.expiresAt <= System.currentTimeMillis() + 3600_000L);
        // The token alone is not a sign-in: the user comes from the profile call.
        assertFalse(facebook.isAuthorized());
        // Empty values parse as empty: an error is an error, and an empty expiry leaves it as it was.
        assertFalse(facebook.checkCallback("fbconnect://success?error_reason=&error=access_denied"));
        // The token object is updated in place: token, read above, now holds fb-token-2.
        assertTrue(facebook.checkCallback("fbconnect://success#access_token=fb-token-2&expires_in="));
        assertEquals("fb-token-2", token.accessToken);
    }

    @Test
    public void qqSignInAndPostThroughStandIn() throws Exception {
        StubServer.start();
        QQSharer qq = new QQSharer();
        qq.setAppKeys("YOUR_APP_KEY", "YOUR_APP_SECRET");
        // The portal's redirect after sign-in, as the WebView would report it.
        assertTrue(qq.checkCallback("https://passport.portal.example/blank.html?user_id=P7&user_type=2"
                + "&third_id=T7&oauth_token=qq-token-1&oauth_token_secret=S7"));
        // The callback only gives the token; this call fetches the user and completes the sign-in.
        qq.fetchAccessToken();
        assertTrue(qq.isAuthorized());
        assertEquals("qqviewer", qq.user.name);

        // The time makes the text unique, so the first post is never a repeat of an earlier run.
        String text = "watching " + System.nanoTime();
        JSONObject posted = new JSONObject(qq.postStatus(text));
        assertEquals(0, posted.getInt("ret"));
        assertTrue(posted.getJSONObject("data").getString("id").length() > 0);
        try {
            qq.postStatus(text);
            fail("a repeated post must fail");
        } catch (ErrcodeException e) {
            assertEquals(13, e.getCode()); // duplicate content, WeiboUpdateTask's message 63
        }
    }

    @Test
    public void facebookExpiredTokenCodeIsReadFromTheErrorObject() {
        CodeErrorException e = new CodeErrorException(
                "{\"error\":{\"message\":\"(#999) Expired access_token\",\"type\":\"OAuthException\",\"code\":999}}");
        // The code is read from error.code inside the JSON, not from the message text.
        assertEquals(CodeErrorException.ERROR999, e.getCode());
    }

    /**
     * Waits up to 15 s: each round moves the main looper 50 ms and sleeps so background threads
     * can run. It does not fail on timeout; callers assert afterwards.
     */
    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs what is left, even after a timeout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in recorded (Blog/api.php GET): backend userInfo/addPost calls and accepted platform posts. */
    private static String records() {
        try (Scanner in = new Scanner(new URL("http://s.mediasite.example/Blog/api.php").openStream(), "UTF-8")) {
            // "\\A" makes the whole body one token; an empty body gives "".
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth first; returns the first button whose text matches, or null.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The platforms' names in the result texts (WeiboUpdateTask) and the stand-in's record keys. */
    private static final int[] NAMES = {0, 31, 65, 66, 80, 86};
    /**
     * Indexed by platform number 1 to 5; index 0 is unused in both arrays.
     */
    private static final String[] KEYS = {null, "sina", "qq", "renren", "facebook", "twitter"};

    /** Launches the app's start activity and waits until its start-up tasks have shown the screen. */
    private static ActivityController<MainActivity> startApp() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = MainActivity.getRootLayout(main.get());
        // The start-up tasks run off the main thread, so the test waits until the root is visible.
        idle(() -> root.getVisibility() == View.VISIBLE);
        return main;
    }

    /** Opens the video player through the app's launcher, as a tab's item click does. */
    private static ActivityController<VideoActivity> openPlayer(MainActivity main, int id, int kind) throws InterruptedException {
        ChannelInfo channel = new ChannelInfo();
        channel.id = id;
        channel.name = "Movie";
        channel.type = ChannelInfo.TYPE_VOD_VIDEO;
        StreamItem stream = new StreamItem();
        stream.url = "http://stream.media.example/vod/movie1.mp4";
        stream.kind = kind; // 1: a licensed stream (play mode 0: ticket, else the price)
        // ChannelInitTask adds "count=<n>" to the URL; every source is served, so playback starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        PlayerLauncher.launchPlayer(channel, stream, main);
        // launchPlayer only starts an intent; the player is built by hand from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        idle(() -> CacheStore.getInstance().get("cpuinfo") != null);
        ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity video = player.get();
        idle(() -> {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                    VideoActivity.getVideoEngine(video).getSurfaceView()).getFakeSurfaceHolder();
            // Robolectric's fake surface never calls its callbacks itself, so they are called each
            // round until the controller exists.
            holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
            return VideoActivity.getController(video) != null;
        });
        return player;
    }

    private static void close(ActivityController<VideoActivity> player) throws InterruptedException {
        if (player != null) {
            player.pause().stop().destroy();
            // Gives the main looper 500 ms to run the work left by the teardown.
            long end = System.currentTimeMillis() + 500;
            idle(() -> System.currentTimeMillis() > end);
        }
    }

    /** The share button, the text typed into the share panel, the panel's "to Sina" button. */
    private static void share(PlayerControlOverlay overlay, String text) {
        overlay.controlsView.findViewById(111).performClick();
        assertTrue(overlay.menuPanel.isShowing());
        overlay.menuPanel.inputEdit.setText(text);
        findButton(overlay.menuPanel.getView(), StringResources.getString(73)).performClick();
    }

    /** Picks the platform in the login panel; the test plays the sign-in page's redirect. */
    private static void signIn(PlayerControlOverlay overlay, int platform) throws InterruptedException {
        assertTrue(overlay.isSharePanelShown());
        ((ViewGroup) overlay.loginPanel.root.findViewById(1)).getChildAt(platform - 1).performClick();
        WeiboOauthView view = overlay.weiboLoginView;
        String[] callbacks = {null,
                "https://passport.portal.example/blank.html?user_id=P1&user_type=1&third_id=1850001234"
                        + "&oauth_token=sina-token-1&version=2",
                "https://passport.portal.example/blank.html?user_id=P7&user_type=2&third_id=T7"
                        + "&oauth_token=qq-token-1&oauth_token_secret=S7",
                "http://graph.renren.com/oauth/login_success.html?code=rr-code-1",
                "fbconnect://success#access_token=fb-token-1&expires_in=" + expiresIn,
                "https://passport.portal.example/blank.html?oauth_verifier=tw-verifier-1&oauth_token="};
        String callback = callbacks[platform];
        if (platform == 5) { // the authorize URL carries the request token fetched by LoginUrlTask
            idle(() -> String.valueOf(WeiboOauthView.getCurrentUrl(view)).contains("oauth_token="));
            // The redirect must carry the request token that the sign-in page was opened with.
            callback += Uri.parse(WeiboOauthView.getCurrentUrl(view)).getQueryParameter("oauth_token");
        }
        // Plays the page's redirect directly on the client that reads the callback URL.
        new OauthWebViewClient(view).onPageStarted(WeiboOauthView.getWebView(view), callback, null);
    }

    /**
     * Read each time signIn builds its callbacks; a test that changes it sets it back in finally.
     */
    private static int expiresIn = 3600;

    private static AlertDialog awaitDialog() throws InterruptedException {
        // The latest dialog may be an old one, so callers reset the shadow before the action that
        // should show one.
        idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static String result(int text, int platform) {
        // The result text is filled in with the platform's name.
        return String.format(StringResources.getString(text), StringResources.getString(NAMES[platform]));
    }

    /**
     * From the app's start, for each platform: the player's share button, a text, the login panel, the
     * sign-in, the post and its result dialog, the stand-in's record. Twitter signs in but SharePanel posts
     * to clients 1-4 only. Then a second start restores all five saved sign-ins.
     */
    @Test
    public void signInToEachPlatformShareAndRestoreAfterRestart() throws Exception {
        StubServer.start();
        ActivityController<VideoActivity> player = null;
        try {
            ActivityController<MainActivity> main = startApp();
            player = openPlayer(main.get(), 7001, 0);
            PlayerControlOverlay overlay = VideoActivity.getController(player.get());
            for (int p = 1; p <= 5; p++) {
                String text = "to " + KEYS[p] + " " + System.nanoTime();
                share(overlay, text);
                ShadowAlertDialog.reset();
                signIn(overlay, p);
                final int platform = p;
                // Sign-in finishes off the main thread, so the test waits for it.
                idle(() -> ClientManager.getInstance().getClient(platform).isAuthorized());
                assertTrue(ClientManager.getInstance().getClient(p).isAuthorized());
                // Platform 5 signs in but gets no result dialog and no record here.
                if (p < 5) {
                    assertEquals(result(57, p), shadowOf(awaitDialog()).getMessage().toString());
                    // Posts are recorded as tab-separated lines keyed by platform.
                    idle(() -> records().contains(KEYS[platform] + "\t"));
                    assertTrue(records().contains("post\t" + KEYS[p] + "\t") && records().contains(text));
                }
                // Signed out in memory only (the saved keys stay), so the next share shows the login panel again.
                ClientManager.getInstance().getClient(p).logout();
            }
            assertTrue(records().contains("addPost")); // Sina and QQ posts are recorded on the backend
            close(player);
            // Cleared so finally does not close the player twice.
            player = null;
            // Destroying the start activity releases the environment, so the next start restores
            // from what was saved.
            main.pause().stop().destroy(); // MainActivity.onDestroy releases the environment (ClientManager.reset)

            startApp(); // the second start: PlayerEnvironment.init -> PreloadTask -> SocialLoginManager.restoreAccounts
            idle(() -> ClientManager.getInstance().getClient(5).isAuthorized());
            for (int p = 1; p <= 5; p++) {
                assertTrue(KEYS[p] + " restored", ClientManager.getInstance().getClient(p).isAuthorized());
            }
        } finally {
            // close does nothing on null, so this is safe whether or not the try got as far as the
            // player.
            close(player);
            PlayerEnvironment.release();
        }
    }

    /** From the start: an empty share text is refused; Sina's SMS sign-up gets the number and opens the composer. */
    @Test
    public void emptyTextIsRefusedAndSinaSmsSignUpOpensTheComposer() throws Exception {
        StubServer.start();
        ActivityController<VideoActivity> player = null;
        try {
            MainActivity main = startApp().get();
            player = openPlayer(main, 7001, 0);
            VideoActivity video = player.get();
            PlayerControlOverlay overlay = VideoActivity.getController(video);
            ShadowAlertDialog.reset();
            share(overlay, "");
            assertEquals(StringResources.getString(43), shadowOf(awaitDialog()).getMessage().toString());
            assertFalse(overlay.isSharePanelShown()); // no sign-in asked, nothing posted

            share(overlay, "sms " + System.nanoTime());
            ((ViewGroup) overlay.loginPanel.root.findViewById(1)).getChildAt(0).performClick(); // Sina
            ShadowAlertDialog.reset();
            findButton(overlay.weiboLoginView, StringResources.getString(11)).performClick();
            AlertDialog confirm = awaitDialog();
            assertEquals(StringResources.getString(18), shadowOf(confirm).getMessage().toString());
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent[] sms = new Intent[1];
            // The intent is captured through an array because the lambda cannot assign a local.
            idle(() -> (sms[0] = shadowOf(video).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
            assertEquals("smsto:10690090", sms[0].getDataString()); // stubs/data/social/sms.tsv
            assertEquals(StringResources.getString(31), sms[0].getStringExtra("sms_body"));
        } finally {
            close(player);
            PlayerEnvironment.release();
        }
    }

    /**
     * From the start, after the player rebuilt its overlay (pause, resume): an expired Facebook token clears
     * the sign-in with the re-login message; a post QQ refuses (repeated text) shows the duplicate message.
     */
    @Test
    public void expiredTokenAndRefusedPostShowTheirMessages() throws Exception {
        StubServer.start();
        ActivityController<VideoActivity> player = null;
        try {
            MainActivity main = startApp().get();
            player = openPlayer(main, 7001, 0);
            PlayerControlOverlay old = VideoActivity.getController(player.get());
            // Pause and resume rebuild the overlay; the old one must not be used after this.
            player.pause().resume();
            VideoActivity video = player.get();
            idle(() -> VideoActivity.getController(video) != old);
            PlayerControlOverlay overlay = VideoActivity.getController(video);
            assertTrue(overlay != old);

            // A one-second token, so the next post may find it expired.
            expiresIn = 1;
            share(overlay, "fb " + System.nanoTime());
            ShadowAlertDialog.reset();
            signIn(overlay, 4);
            String message = shadowOf(awaitDialog()).getMessage().toString();
            if (!message.equals(result(64, 4))) { // posted within the second: the next post finds it expired
                assertEquals(result(57, 4), message);
                // 1100 ms is past the one-second expiry.
                Thread.sleep(1100);
                ShadowAlertDialog.reset();
                share(overlay, "fb again " + System.nanoTime());
                message = shadowOf(awaitDialog()).getMessage().toString();
            }
            assertEquals(result(64, 4), message);
            assertFalse(ClientManager.getInstance().getClient(4).isAuthorized());
            // The saved uid is cleared as well, so a restart does not restore this sign-in.
            assertEquals(null, CacheStore.getInstance().get("facebook_uid"));

            String text = "twice " + System.nanoTime();
            share(overlay, text);
            ShadowAlertDialog.reset();
            signIn(overlay, 2);
            assertEquals(result(57, 2), shadowOf(awaitDialog()).getMessage().toString());
            ShadowAlertDialog.reset();
            // The same text again is refused as a repeat.
            share(overlay, text);
            assertEquals(result(63, 2), shadowOf(awaitDialog()).getMessage().toString());
        } finally {
            // Set back so later tests sign in with a one-hour token.
            expiresIn = 3600;
            close(player);
            PlayerEnvironment.release();
        }
    }

    /**
     * From the start, a licensed stream of a channel whose ticket is refused, so the player asks its price
     * (ChannelPlayTask): price 2 is the share's picture mode. Sina: a text post; the sign button
     * (MediaDownloadTask) saves the channel's sign picture (getVideoWeiboInfo SIGNURL) and posts with it; a
     * share then attaches it too. Twitter, which SharePanel does not post to, posts through the sign button.
     */
    @Test
    public void sinaShareWithThePictureAndTwitterSign() throws Exception {
        StubServer.start();
        ActivityController<VideoActivity> player = null;
        try {
            MainActivity main = startApp().get();
            // Channel 103 with kind 1 is a licensed stream.
            player = openPlayer(main, 103, 1);
            VideoActivity video = player.get();
            // The price is set only after the ticket is refused, so the test waits for it.
            idle(() -> VideoActivity.getChannel(video).price == 2);
            PlayerControlOverlay overlay = VideoActivity.getController(video);
            share(overlay, "text first " + System.nanoTime());
            ShadowAlertDialog.reset();
            signIn(overlay, 1);
            assertEquals(result(57, 1), shadowOf(awaitDialog()).getMessage().toString());
            ShadowAlertDialog.reset();
            overlay.signButton.performClick(); // Sina's sign saves the sign picture and posts with it
            assertEquals(result(58, 1), shadowOf(awaitDialog()).getMessage().toString());
            // The sign carries the micro-video URL that the blog backend cut from the stream.
            assertTrue(records().contains("post\tsina\t/2/statuses/upload.json+[pic]\tWatching Music Livehttp://s.mediasite.example/micro/"));

            String text = "with picture " + System.nanoTime();
            ShadowAlertDialog.reset();
            share(overlay, text);
            assertEquals(result(57, 1), shadowOf(awaitDialog()).getMessage().toString());
            idle(() -> records().contains(text));
            assertTrue(records().lines().anyMatch(
                    line -> line.startsWith("post\tsina\t/2/statuses/upload.json+[pic]\t") && line.contains(text)));

            // One sign a playback (startLoading): the rebuilt overlay signs in to Twitter and posts its sign.
            ClientManager.getInstance().getClient(1).logout();
            // A new overlay is built, which allows one more sign for this playback.
            player.pause().resume();
            idle(() -> VideoActivity.getController(video) != overlay);
            PlayerControlOverlay rebuilt = VideoActivity.getController(video);
            ShadowAlertDialog.reset();
            rebuilt.signButton.performClick();
            signIn(rebuilt, 5);
            assertEquals(result(58, 5), shadowOf(awaitDialog()).getMessage().toString());
            assertTrue(records().contains("post\ttwitter\t/1.1/statuses/update"));
        } finally {
            close(player);
            PlayerEnvironment.release();
        }
    }
}
