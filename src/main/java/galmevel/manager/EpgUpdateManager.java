/*
 * Refreshes the program list on a timer: the constructor registers a receiver for a private
 * broadcast action, setRefreshAlarm(true) makes AlarmManager fire that action repeatedly, and each
 * broadcast becomes message 1 on the EpgUpdateHandler. A null context leaves the manager with no
 * context and no receiver, so setRefreshAlarm needs a manager built with a real one.
 */
package galmevel.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.NetworkManager;
import unnamed.EpgUpdateHandler;
import unnamed.UserUtils;

/**
 * 节目单列表自动更新管理
 *
 */
public final class EpgUpdateManager {

    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes between alarms.
     */
    public static final int EPG_AUTO_REFRESH_INTERVAL = 1000 * 60 * 5;;
    public Context context;
    public int channelId;
    public boolean enabled;
    public NetworkManager epgConfig;
    public Handler handler = new EpgUpdateHandler(this);
    public long lastRequestTime = 0l;
    public long lastUpdateTime;
    /**
     * Read only when the alarm is scheduled; a later change takes effect on the next
     * setRefreshAlarm(true).
     */
    public int refreshInterval = EPG_AUTO_REFRESH_INTERVAL;
    public DispatcherReceiver dispatcherReceiver;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    public EpgUpdateManager(Context c) {
        if (c != null) {
            context = c;
        }else {
            return;
        }
        channelId = UserUtils.getUserCredit();
        dispatcherReceiver = new DispatcherReceiver(this);
        c.registerReceiver(dispatcherReceiver, new IntentFilter(REFRESH_EPG_CHANNEL));
        registered = true;
    }

    public boolean registered;
    public static class DispatcherReceiver extends BroadcastReceiver {

        final EpgUpdateManager manager;

        public DispatcherReceiver(EpgUpdateManager manager) {
            super();
            this.manager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            manager.handler.sendEmptyMessage(1);
        }

    };

    public final void setRefreshAlarm(boolean enable) {
        if (enable) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(REFRESH_EPG_CHANNEL) {
            };
            // Request code 0 plus the same action identify this broadcast; the RTC alarm fires
            // first at once and then every refreshInterval ms, without waking a sleeping device.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // Schedule the alarm!
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), refreshInterval, alarmIntent);
        } else {
            // Cancelling only works on the intent this instance scheduled; calling with false
            // first does nothing.
            if (alarmManager != null && alarmIntent != null) {
                alarmManager.cancel(alarmIntent);
            }
        }
    }
    public  ArrayList epgList;
    public ArrayList listeners;
    public  JSONObject epgJson;
    private static final String REFRESH_EPG_CHANNEL = "refreshEpgObj";
   
}
