/*
 * Tests WebPopupView on a plain Robolectric Activity. It covers showing the popup in the decor
 * view, loading a page, closing it by the back key or the exit button, and queuing several URLs.
 * It also covers how the popup's WebViewClient and download listener handle tel, mailto and sms
 * links and an unviewable download. Shadows of the popup's webView supply the last loaded URL and
 * the client and listener the popup installed. closed counts calls to the close listener set in
 * setUp.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The popup web view: a page opens and closes; queued pages load only while it is hidden. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private Activity activity;
    private WebPopupView popup;
    /**
     * Starts at zero in each test, since JUnit makes a new instance per test method.
     */
    private int closed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        popup = new WebPopupView(activity);
        popup.setCloseListener(() -> closed++);
    }

    private String lastLoaded() {
        return shadowOf(popup.webView).getLastLoadedUrl();
    }

    @Test
    public void pageOpensAndTheBackKeyClosesIt() {
        popup.show((ViewGroup) activity.getWindow().getDecorView());
        popup.loadUrl("http://ad.mediasite.example/page.html");
        assertTrue(popup.isVisible());
        assertEquals("http://ad.mediasite.example/page.html", lastLoaded());

        // The popup's key listener on its web view (Robolectric's WebView does not pass keys to it).
        assertTrue(new BackKeyListener2(popup).onKey(popup.webView, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(popup.isVisible());
        // Closing by the back key hides the popup and calls the close listener exactly once.
        assertEquals(1, closed);
    }

    @Test
    public void exitButtonCallsTheCloseListener() {
        popup.show((ViewGroup) activity.getWindow().getDecorView());
        ((ViewGroup) popup.getView()).getChildAt(1).performClick();
        // The root view's second child (index 1) is the exit button; one click must reach the
        // close listener exactly once.
        assertEquals(1, closed);
    }

    @Test
    public void queuedPagesLoadOneAfterAnotherWhileHidden() {
        // The null entry is skipped: once a finishes, b loads next.
        popup.loadUrls(new String[] {"http://ad.mediasite.example/a", null, "http://ad.mediasite.example/b"});
        assertEquals("http://ad.mediasite.example/a", lastLoaded());
        WebViewClient client = shadowOf(popup.webView).getWebViewClient();
        client.onPageFinished(popup.webView, "http://ad.mediasite.example/a");
        assertEquals("http://ad.mediasite.example/b", lastLoaded());

        // While the popup is shown, finishing b does not start c. Hiding it resumes the queue and
        // c loads.
        popup.show((ViewGroup) activity.getWindow().getDecorView());
        popup.loadUrls(new String[] {"http://ad.mediasite.example/c"});
        client.onPageFinished(popup.webView, "http://ad.mediasite.example/b");
        assertEquals("http://ad.mediasite.example/b", lastLoaded());
        popup.hide();
        assertEquals("http://ad.mediasite.example/c", lastLoaded());
    }

    @Test
    public void telLinkOpensTheDialerInsteadOfLoading() {
        WebViewClient client = shadowOf(popup.webView).getWebViewClient();
        // tel links are intercepted (true) and sent to the dialer. An http link returns false so
        // the web view loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "tel:5550100"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:5550100", intent.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(popup.webView, "http://ad.mediasite.example/page.html"));
    }

    @Test
    public void mailtoWithoutAddressSmsWithABadEscapeAndAnUnviewableDownloadDoNotCrash() {
        WebViewClient client = shadowOf(popup.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "mailto:"));
        // A mailto with no address still opens an intent, with a single empty string as
        // EXTRA_EMAIL.
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // "50%" is an incomplete escape; the body decodes to an empty sms_body instead of
        // throwing.
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, "sms:5550100?body=50%"));
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

        // With checkActivities(true), Robolectric throws when no activity resolves an intent, so
        // the download listener must cope with finding no viewer for an octet-stream.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(popup.webView).getDownloadListener().onDownloadStart("http://ad.mediasite.example/x.bin", "", "",
                "application/octet-stream", 0);
    }
}
