/*
 * Checks that PlayerEnvironment.init schedules an alarm whose PendingIntent carries the action
 * refreshEpgObj, repeating at EpgUpdateManager's refresh interval. Firing that alarm must make the
 * manager fetch EPG data from StubServer and hand it to the listeners in epgList. The list is
 * replaced with one recording listener, and the main looper is polled for up to 10 s until it
 * hears the update.
 */
package galmevel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StubServer;
import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;
import unnamed.UserUtils;
import unnamed.WeakRefListener;

/** The 5-minute EPG alarm and what its broadcast brings to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class EpgUpdateTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        PlayerEnvironment.init(app, new PlayerConfig());
    }

    @After
    public void tearDown() {
        PlayerEnvironment.release();
    }

    @Test
    public void alarmBroadcastRefreshesEpg() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Scans every scheduled alarm; those without a PendingIntent operation are skipped, and if
        // several match, the last one is kept.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.operation != null && "refreshEpgObj".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        assertEquals(EpgUpdateManager.EPG_AUTO_REFRESH_INTERVAL, alarm.interval);

        EpgUpdateManager manager = PlayerEnvironment.getEpgManager();
        final WeakReference[] got = new WeakReference[1];
        // Replacing epgList drops whatever listeners were registered before, so only the recording
        // listener hears the update.
        manager.epgList = new ArrayList();
        manager.epgList.add(new WeakRefListener() {
            @Override
            public void onUpdated(WeakReference ref) {
                got[0] = ref;
            }
        });
        // fireAlarm sends the alarm's PendingIntent; the polling loop lets the main looper deliver
        // whatever the refresh posts.
        alarms.fireAlarm(alarm);
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(got[0]);
        // The reference is dereferenced at once, since a WeakReference may be cleared once nothing
        // else holds its object.
        JSONObject epg = (JSONObject) got[0].get();
        // the current programme of a channel of the stand-in's EPG data
        assertNotNull(UserUtils.getEpgInfo(101, UserUtils.EPG_TYPE_CURRENT, epg).epgName);
    }
}
