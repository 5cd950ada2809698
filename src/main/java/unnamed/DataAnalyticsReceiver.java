/*
 * Broadcast receiver that re-arms a one-shot RTC alarm for its own package-scoped analytics
 * action. It spaces runs about eight hours apart (28800000 ms) and records the last run time in
 * shared preferences.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class DataAnalyticsReceiver extends BroadcastReceiver
{
    private static final long INTERVAL_ANALYTICS = 28800000L;

    /**
     * Adds 10 s so that when the alarm fires, current minus lastUpdate already exceeds the strict
     * eight-hour comparison below.
     */
    private static final long TOLERANCE_MS = 1000 * 10L;

    private static final String PREFS_RECEIVER = "DataAnalyticsReceiver";

    private static final String KEY_LAST_UPDATE_TIME = "last_update_time";

    public final void onReceive(Context context, Intent intent)
    {
        SharedPreferences pref = context.getSharedPreferences(PREFS_RECEIVER, 0);
        long lastUpdate = pref.getLong(KEY_LAST_UPDATE_TIME, 0);
        long current = System.currentTimeMillis();
        long nextAlarmTime = 0;

        if ((current - lastUpdate > INTERVAL_ANALYTICS))
        {
            SharedPreferences.Editor edit = pref.edit();
            edit.putLong(KEY_LAST_UPDATE_TIME, current);
            edit.commit();
            // On the first run lastUpdate is 0, so the trigger time 0 is in the past and the alarm
            // fires at once. That next call sees less than eight hours elapsed and schedules
            // lastUpdate plus eight hours plus 10 s.
            nextAlarmTime = (lastUpdate == 0 ? 0 : current + INTERVAL_ANALYTICS);
        }
        else
        {
            nextAlarmTime = lastUpdate + INTERVAL_ANALYTICS + TOLERANCE_MS;
        }

        ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, nextAlarmTime,
                PendingIntent.getBroadcast(context, 0, new Intent(context.getPackageName() + ".push.analytics"),
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
