/*
 * Tests push messages under Robolectric: parsing JSON into a PushMessage, turning a delivered
 * message into a notification and its tap intent, dropping expired messages, and receiving
 * messages by polling a local stub server. Each test starts PushMessageService with an app key.
 * Tests then either hand a payload straight to the service's PushClient handler, or post the
 * payload over HTTP and let the client's poller fetch it. Both paths end on the main looper, so
 * the tests idle it before reading the NotificationManager shadow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galmevel.push.PushMessageService;
import server.StubServer;

/** Push messages: parsing, the notification and its tap, and polling the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    private Application app;
    /**
     * Read through its Robolectric shadow to find the notification posted under
     * PushMessageService.NOTIFICATION_ID.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Paired with release in tearDown so each test starts with a fresh player environment.
        PlayerEnvironment.init(app, new PlayerConfig());
    }

    @After
    public void tearDown() {
        PlayerEnvironment.release();
    }

    /**
     * The app key also names the channel the client polls, which is why the polling test passes
     * its channel here and posts to /push/<channel>.
     */
    private PushMessageService startService(String appKey) {
        Intent intent = new Intent(app, PushMessageService.class)
                .putExtra("app_key", appKey)
                .putExtra("icon_resource_id", android.R.drawable.stat_notify_chat);
        // create then startCommand runs the service's normal start path with this intent; get
        // returns the live service.
        return Robolectric.buildService(PushMessageService.class, intent).create().startCommand(0, 1).get();
    }

    private static void deliver(PushMessageService service, String payload) {
        PushClient client = PushMessageService.getPushClient(service);
        // Stops the client's own polling first, so only the payload handed over here reaches the
        // handler.
        client.stop();
        client.messageHandler.sendMessage(client.messageHandler.obtainMessage(0, payload));
        // The handler runs on the main looper, so nothing is shown until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parsesMessage() {
        PushMessage msg = PushClient.parseMessage("{\"type\":2,\"name\":\"Radio One\",\"url\":\"http://stream.media.example/r1.m3u8\","
                + "\"endtime\":1700000000,\"apps\":{\"alert\":\"Live now\"}}");
        assertEquals(2, msg.item.type);
        assertEquals("Radio One", msg.item.name);
        assertEquals("http://stream.media.example/r1.m3u8", msg.item.stream.url);
        // endtime is in seconds and is scaled to milliseconds: 1700000000 becomes 1700000000000.
        assertEquals(1700000000000L, msg.endTime);
        assertEquals("Live now", msg.alert);
    }

    @Test
    public void alertBecomesNotificationThatOpensPlayer() {
        PushMessageService service = startService("test-key");
        // An endtime of 0 is not treated as expired, so this message is shown.
        deliver(service, "{\"type\":1,\"id\":7,\"name\":\"Channel 7\",\"endtime\":0,\"apps\":{\"alert\":\"Match starts\"}}");
        Notification n = shadowOf(notifications).getNotification(PushMessageService.NOTIFICATION_ID);
        assertNotNull(n);
        assertEquals("Match starts", n.tickerText.toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".galmevel.intent.action.PUSH", tap.getAction());
        assertEquals(7, tap.getIntExtra("channel_id", -1));
        assertEquals("Channel 7", tap.getStringExtra("channel_name"));
    }

    @Test
    public void messagePastItsEndTimeIsDropped() {
        PushMessageService service = startService("test-key");
        // endtime 1000 is 1000 seconds after the epoch, long past, so no notification is posted.
        deliver(service, "{\"type\":1,\"id\":7,\"endtime\":1000,\"apps\":{\"alert\":\"Too late\"}}");
        assertNull(shadowOf(notifications).getNotification(PushMessageService.NOTIFICATION_ID));
    }

    @Test
    public void pollsStandInUntilMessageQueued() throws Exception {
        System.setProperty("push.stub.hold", "300");
        StubServer.start();
        // nanoTime makes the channel unique, so messages queued by earlier runs on the same server
        // are not picked up.
        String channel = "poll-" + System.nanoTime();
        startService(channel);
        // nothing queued: the stand-in answers 304 and nothing is shown
        waitForNotification(1500);
        assertNull(shadowOf(notifications).getNotification(PushMessageService.NOTIFICATION_ID));

        // The second message is longer than the poller's first read buffer.
        for (String alert : new String[] {"Breaking", "Breaking " + "x".repeat(2000)}) {
            // Clears the previous round's notification so the wait below cannot return it.
            notifications.cancelAll();
            HttpURLConnection post = (HttpURLConnection) new URL("http://push.service.example/push/" + channel).openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(("{\"type\":1,\"id\":3,\"name\":\"News\",\"endtime\":0,\"apps\":{\"alert\":\"" + alert + "\"}}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
            Notification n = waitForNotification(10000);
            assertNotNull(n);
            assertEquals(alert, n.tickerText.toString());
        }
    }

    /**
     * Checks at least once, then every 50 ms until a notification appears or the time runs out;
     * returns null on timeout. Each round idles the main looper first, because the poller hands
     * messages to it.
     */
    private Notification waitForNotification(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Notification n;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            n = shadowOf(notifications).getNotification(PushMessageService.NOTIFICATION_ID);
            Thread.sleep(50);
        } while (n == null && System.currentTimeMillis() < end);
        return n;
    }
}
