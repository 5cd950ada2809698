/*
 * Tests the analytics pipeline end to end: Analytics.track stores an event in the analytics_v3
 * table, an EventDispatcher thread uploads it to StubServer, whose AnalyticsHandlers.RECEIVED
 * keeps each posted body, and accepted rows are deleted. setUp waits for any dispatcher left over
 * and stores the appkey the uploads must carry. tearDown releases the tracker and joins its
 * dispatcher so no thread runs on into the next test. Checks poll with waitUntil and then assert,
 * so a timeout shows as a failed assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.AnalyticsHandlers;
import server.StubServer;

/** Analytics events: saved, uploaded to the stand-in, deleted once accepted; kept while offline. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        if (EventDispatcher.instance != null) {
            // A dispatcher from the previous test may still be finishing; joining it for up to 5 s
            // keeps it from overlapping this test.
            EventDispatcher.instance.join(5000);
        }
        app = RuntimeEnvironment.getApplication();
        // The uploads must carry this appkey; commit writes synchronously, so it is stored before
        // any event is tracked.
        app.getSharedPreferences("shared_preferences_data_statistics", 0).edit().putString("appkey", "test-app").commit();
    }

    @After
    public void tearDown() throws Exception {
        EventDispatcher dispatcher = EventDispatcher.instance;
        if (dispatcher != null) {
            // Releasing the tracker lets its dispatcher thread end; join waits up to 5 s for it.
            AnalyticsTracker2.getInstance(app).release();
            dispatcher.join(5000);
        }
    }

    private int savedRows() {
        // Opens its own database handle to count saved events; count(*) always yields one row, so
        // moveToFirst finds it even when the table is empty.
        AnalyticsDatabase db = new AnalyticsDatabase(app);
        db.open();
        Cursor c = db.database.rawQuery("select count(*) from analytics_v3", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.database.close();
        return n;
    }

    private boolean received(String part) {
        // RECEIVED is filled by the server's handler thread, so iteration holds its lock.
        synchronized (AnalyticsHandlers.RECEIVED) {
            for (String event : AnalyticsHandlers.RECEIVED) {
                if (event.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Returns once the condition holds or 10 s pass, without failing on timeout; the caller's
        // assertion reports it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void eventIsUploadedAndDeletedOnceAccepted() throws Exception {
        Map attributes = new HashMap();
        attributes.put("tab", "live");
        Analytics.track(app, "zoom_test", attributes);
        // Matches substrings of the uploaded JSON text, so key order and extra fields make no
        // difference.
        waitUntil(() -> received("\"eventid\":\"zoom_test\""));
        assertTrue(received("\"eventid\":\"zoom_test\""));
        assertTrue(received("\"appkey\":\"test-app\""));
        waitUntil(() -> savedRows() == 0);
        assertEquals(0, savedRows());
    }

    @Test
    public void crashIsReported() throws Exception {
        AnalyticsTracker2 tracker = AnalyticsTracker2.getInstance(app);
        EventDispatcher dispatcher = EventDispatcher.instance;
        // The cause chain is an IllegalStateException inside a RuntimeException; the second
        // assertion expects the report to name the inner type.
        new CrashReporter(tracker, null).uncaughtException(Thread.currentThread(), new RuntimeException(new IllegalStateException("boom")));
        // The reporter releases the tracker; its dispatcher sends what is queued, then ends.
        dispatcher.join(10000);
        assertTrue(received("\"action_type\":\"crashInfo\""));
        assertTrue(received("\"exceptionMessage\":\"IllegalStateException at "));
    }

    @Test
    public void offlineEventIsKeptUntilTheNetworkReturns() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the event is stored but not sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Analytics.track(app, "offline_test", (Map) null);
        waitUntil(() -> savedRows() == 1);
        // An extra 300 ms so an upload already under way would have deleted the row before the
        // check.
        Thread.sleep(300);
        assertEquals(1, savedRows());
        assertTrue(!received("\"eventid\":\"offline_test\""));

        // Restores the original network info, or builds a connected Wi-Fi one if there was none.
        shadowOf(cm).setActiveNetworkInfo(online == null ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : online);
        // The connectivity broadcast is what wakes the pending upload; idle delivers it on the
        // main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", false));
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> savedRows() == 0);
        assertTrue(received("\"eventid\":\"offline_test\""));
        assertEquals(0, savedRows());
    }
}
