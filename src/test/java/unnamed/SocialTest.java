package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galmevel.weibo.view.WeiboOauthView;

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
}
