package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galmevel.MediaPlay.VideoActivity;
import galmevel.btv.MainActivity;
import galmevel.weibo.view.WeiboOauthView;

import java.net.URL;
import java.util.Scanner;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

/** Social sign-in and sharing: token parsing, a sign-in and post against the stand-in, error codes. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Test
    public void facebookCallbackGivesTokenAndExpiry() {
        FacebookSharer facebook = new FacebookSharer();
        long before = System.currentTimeMillis();
        assertTrue(facebook.checkCallback("fbconnect://success#access_token=fb-token-1&expires_in=3600"));
        FacebookToken token = (FacebookToken) facebook.token;
        assertEquals("fb-token-1", token.accessToken);
        assertTrue(token.expiresAt >= before + 3600_000L && token.expiresAt <= System.currentTimeMillis() + 3600_000L);
        // The token alone is not a sign-in: the user comes from the profile call.
        assertFalse(facebook.isAuthorized());
    }

    @Test
    public void qqSignInAndPostThroughStandIn() throws Exception {
        StubServer.start();
        QQSharer qq = new QQSharer();
        qq.setAppKeys("YOUR_APP_KEY", "YOUR_APP_SECRET");
        // The portal's redirect after sign-in, as the WebView would report it.
        assertTrue(qq.checkCallback("https://passport.portal.example/blank.html?user_id=P7&user_type=2"
                + "&third_id=T7&oauth_token=qq-token-1&oauth_token_secret=S7"));
        qq.fetchAccessToken();
        assertTrue(qq.isAuthorized());
        assertEquals("qqviewer", qq.user.name);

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
        assertEquals(CodeErrorException.ERROR999, e.getCode());
    }

    /** Sign-in in the OAuth view (the test plays the WebView's redirect), saved, shared, restored. */
    @Test
    public void facebookSignInIsSavedSharesAndComesBackAfterRestart() throws Exception {
        StubServer.start();
        PlayerEnvironment.init(RuntimeEnvironment.getApplication(), new PlayerConfig());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            WeiboOauthView view = new WeiboOauthView(activity);
            activity.setContentView(view);
            final boolean[] signedIn = new boolean[1];
            view.setOnOauthLoginSuccessListener(new VisibilityToggle() {
                public void onSuccess() {
                    signedIn[0] = true;
                }
            });
            ClientManager.getInstance().getClient(4).setAppKeys("YOUR_APP_KEY", "YOUR_APP_SECRET");
            view.startLogin(4);
            new OauthWebViewClient(view).onPageStarted(WeiboOauthView.getWebView(view),
                    "fbconnect://success#access_token=fb-token-1&expires_in=3600", null);
            for (long end = System.currentTimeMillis() + 10000; !signedIn[0] && System.currentTimeMillis() < end;) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(signedIn[0]);
            assertEquals("100004242", CacheStore.getInstance().get("facebook_uid"));

            final int[] status = new int[1];
            new WeiboUpdateTask(activity, 4).setMessage("flow " + System.nanoTime()).setActionType(0)
                    .setListener(new TaskCallback() {
                        public void onResult(int platform, int code, String message) {
                            status[0] = code;
                        }
                    }).run();
            assertEquals(200, status[0]);

            ClientManager.getInstance().reset();
            SocialLoginManager.restoreAccounts(activity);
            assertTrue(ClientManager.getInstance().getClient(4).isAuthorized());
        } finally {
            PlayerEnvironment.release();
        }
    }

    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the backend stand-in recorded (Blog/api.php GET). */
    private static String records() {
        try (Scanner in = new Scanner(new URL("http://s.mediasite.example/Blog/api.php").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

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

    /** From the app's start: the player's share button, text, QQ sign-in, post, result dialog, backend record. */
    @Test
    public void shareFromThePlayerStartedByTheApp() throws Exception {
        StubServer.start();
        org.robolectric.android.controller.ActivityController<VideoActivity> player = null;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = MainActivity.getRootLayout(main);
            idle(() -> root.getVisibility() == View.VISIBLE);
            ChannelInfo channel = new ChannelInfo();
            channel.id = 7001;
            channel.name = "Movie";
            channel.type = ChannelInfo.TYPE_VOD_VIDEO;
            StreamItem stream = new StreamItem();
            stream.url = "http://stream.media.example/vod/movie1.mp4";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.url), new ShadowMediaPlayer.MediaInfo(600000, 0));
            PlayerLauncher.launchPlayer(channel, stream, main);
            Intent intent = shadowOf(main).getNextStartedActivity();
            idle(() -> CacheStore.getInstance().get("cpuinfo") != null);
            player = Robolectric.buildActivity(VideoActivity.class, intent).setup();
            VideoActivity video = player.get();
            idle(() -> {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                        VideoActivity.getVideoEngine(video).getSurfaceView()).getFakeSurfaceHolder();
                holder.getCallbacks().forEach(callback -> callback.surfaceCreated(holder));
                return VideoActivity.getController(video) != null;
            });
            PlayerControlOverlay overlay = VideoActivity.getController(video);

            overlay.controlsView.findViewById(111).performClick();
            assertTrue(overlay.menuPanel.isShowing());
            overlay.menuPanel.inputEdit.setText("from start " + System.nanoTime());
            String text = overlay.menuPanel.inputEdit.getText().toString();
            findButton(overlay.menuPanel.getView(), StringResources.getString(73)).performClick();
            ((ViewGroup) overlay.loginPanel.root.findViewById(1)).getChildAt(1).performClick(); // QQ
            new OauthWebViewClient(overlay.weiboLoginView).onPageStarted(WeiboOauthView.getWebView(overlay.weiboLoginView),
                    "https://passport.portal.example/blank.html?user_id=P7&user_type=2&third_id=T7"
                            + "&oauth_token=qq-token-1&oauth_token_secret=S7", null);
            ShadowAlertDialog.reset();
            idle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(ClientManager.getInstance().getClient(2).isAuthorized());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(String.format(StringResources.getString(57), StringResources.getString(65)),
                    shadowOf(dialog).getMessage().toString()); // shared to QQ
            idle(() -> records().contains(text));
            assertTrue(records().contains("addPost") && records().contains(text));
        } finally {
            if (player != null) {
                player.pause().stop().destroy();
                long end = System.currentTimeMillis() + 500;
                idle(() -> System.currentTimeMillis() > end);
            }
            PlayerEnvironment.release();
        }
    }
}
