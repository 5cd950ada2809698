/*
 * Collects app-usage analytics through one process-wide instance. The constructor builds a shared
 * table of device and session parameters, caching most of them in one SharedPreferences file, and
 * schedules a repeating keep-alive broadcast. Each report method bumps the play_id and doid
 * counters and merges its own fields with network, language and the shared parameters. It then
 * serializes the result to JSON and hands it to the EventDispatcher for queueing. Timed events
 * wait in a pending queue filled by sendEventBegin and are reported only when sendEventEnd finds
 * the matching entry. release undoes the receiver, the alarm and the dispatcher, and clears the
 * singleton.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class AnalyticsTracker2 {
    /**
     * Created lazily under lock by getInstance and reset to null by release, so the next
     * getInstance builds a fresh tracker.
     */
    private static AnalyticsTracker2 instance;
    private static Object lock = new Object();

    private Context context;
    private EventDispatcher eventStore;
    /**
     * Pending timed-event maps taken from the dispatcher. sendEventBegin appends to it and
     * sendEventEnd removes the first entry with a matching event id and flag.
     */
    private LinkedBlockingQueue eventQueue;
    private KeepAliveReceiver keepAliveReceiver;
    /**
     * These parameters are merged last into every report, so if a key clashes, their value
     * replaces the report's own.
     */
    private StatParams params;
    /**
     * Process start time in the "yyyy-MM-dd HH:mm:ss:SSS" layout from AppInfo.formatDateTime. It
     * is used as startdt for the start and exit reports, and as the base of the exit length.
     */
    private String startTime;
    private PendingIntent keepAliveIntent;
    private AlarmManager alarmManager;
    private ThrowableUtil errorReporter;

    private AnalyticsTracker2(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        startTime = AppInfo.formatDateTime(currentTimeMillis);
        this.context = context;
        // The CrashReporter is given the handler that was the default before it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, Thread.getDefaultUncaughtExceptionHandler()));
        this.errorReporter = new ThrowableUtil();
        this.eventStore = EventDispatcher.getInstance(context);
        this.eventQueue = this.eventStore.getReadyEvents();
        this.params = new StatParams((byte) 0);
        StatParams statParams = this.params;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilder2 = new StringBuilder();
        long currentTimeMillis2 = System.currentTimeMillis();
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(currentTimeMillis2);
        // Calendar fields year, month (zero-based, hence +1), day, hour of day, minute and second
        // are written as compact local time yyyyMMddHHmmss. A random number from 0 to 999 follows
        // without padding. For example, a minute of 7 becomes "07" and a random 42 adds just "42",
        // so the Login_ID varies in length.
        int i = instance.get(1);
        int i2 = instance.get(2) + 1;
        int i3 = instance.get(5);
        int i4 = instance.get(11);
        int i5 = instance.get(12);
        int i6 = instance.get(13);
        stringBuilder2.append(i);
        if (i2 < 10) {
            stringBuilder2.append("0").append(i2);
        } else {
            stringBuilder2.append(i2);
        }
        if (i3 < 10) {
            stringBuilder2.append("0").append(i3);
        } else {
            stringBuilder2.append(i3);
        }
        if (i4 < 10) {
            stringBuilder2.append("0").append(i4);
        } else {
            stringBuilder2.append(i4);
        }
        if (i5 < 10) {
            stringBuilder2.append("0").append(i5);
        } else {
            stringBuilder2.append(i5);
        }
        if (i6 < 10) {
            stringBuilder2.append("0").append(i6);
        } else {
            stringBuilder2.append(i6);
        }
        statParams.put("Login_ID", stringBuilder.append(stringBuilder2.toString()).append(AppInfo.randomNumber()).toString());
        // play_id restarts at 0 with each tracker instance. doid resumes from its stored value, so
        // it keeps counting across launches.
        this.params.put("play_id", String.valueOf(0));
        this.params.put("doid", context.getSharedPreferences("shared_preferences_data_statistics", 0).getString("doid", "0"));
        // Each cached field follows the same steps: read the stored value, and compute it only if
        // it is absent. An empty result becomes "none" and is not stored, so it is tried again
        // next launch; a non-empty result is committed. If metaData is null, marketId stays null
        // and null is put into the parameters.
        SharedPreferences marketPreferences = context.getSharedPreferences("shared_preferences_data_statistics", 0);
        String marketId = marketPreferences.getString("marketid", null);
        if (marketId == null) {
            Bundle metaData = context.getApplicationInfo().metaData;
            if (metaData != null) {
                marketId = metaData.getString("marketId");
                if (TextUtils.isEmpty(marketId)) {
                    marketId = "none";
                } else {
                    SharedPreferences.Editor edit = marketPreferences.edit();
                    edit.putString("marketid", marketId);
                    edit.commit();
                }
            }
        }
        this.params.put("marketid", marketId);
        this.params.put("app_v", AppInfo.getAppVersion(context));
        this.params.put("userid", AppInfo.getUserId(context));
        this.params.put("operation_system", "Android");
        this.params.put("os_version", Build.VERSION.RELEASE);
        this.params.put("Manufacturer", Build.BRAND);
        this.params.put("device_type", Build.MODEL);
        SharedPreferences resolutionPreferences = context.getSharedPreferences("shared_preferences_data_statistics", 0);
        String resolution = resolutionPreferences.getString("resolution", null);
        if (resolution == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // The pixel counts are floats, so a 1080 by 1920 screen is stored as "1080.0x1920.0".
            float width = metrics.widthPixels;
            float height = metrics.heightPixels;
            resolution = width + "x" + height;
            if (TextUtils.isEmpty(resolution)) {
                resolution = "none";
            } else {
                SharedPreferences.Editor edit = resolutionPreferences.edit();
                edit.putString("resolution", resolution);
                edit.commit();
            }
        }
        this.params.put("resolution", resolution);
        SharedPreferences macPreferences = context.getSharedPreferences("shared_preferences_data_statistics", 0);
        String mac = macPreferences.getString("mac", null);
        if (mac == null) {
            // With no connection info, mac stays null, nothing is cached and null goes into the
            // parameters.
            WifiInfo connectionInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            if (connectionInfo != null) {
                mac = connectionInfo.getMacAddress();
                if (TextUtils.isEmpty(mac)) {
                    mac = "none";
                } else {
                    SharedPreferences.Editor edit = macPreferences.edit();
                    edit.putString("mac", mac);
                    edit.commit();
                }
            }
        }
        this.params.put("mac", mac);
        SharedPreferences imeiPreferences = context.getSharedPreferences("shared_preferences_data_statistics", 0);
        String imei = imeiPreferences.getString("imei", null);
        if (imei == null) {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "none";
            } else {
                SharedPreferences.Editor edit = imeiPreferences.edit();
                edit.putString("imei", imei);
                edit.commit();
            }
        }
        this.params.put("imei", imei);
        // Starts as "none" and is then replaced by setReferer after each event, so every report
        // carries the id of the event sent before it.
        this.params.put("referer", "none");
        SharedPreferences ftimePreferences = context.getSharedPreferences("shared_preferences_data_statistics", 0);
        String ftime = ftimePreferences.getString("ftime", null);
        if (ftime == null) {
            // The first-run time is written once and kept for all later launches.
            ftime = AppInfo.currentDateTime();
            if (TextUtils.isEmpty(ftime)) {
                ftime = "none";
            } else {
                SharedPreferences.Editor edit = ftimePreferences.edit();
                edit.putString("ftime", ftime);
                edit.commit();
            }
        }
        this.params.put("ftime", ftime);
        this.params.put("appkey", AppInfo.getAppKey(context));
        this.keepAliveReceiver = new KeepAliveReceiver(this, (byte) 0);
        // The receiver and the PendingIntent use the same action string, so each alarm firing
        // reaches keepAliveReceiver.
        this.context.registerReceiver(this.keepAliveReceiver, new IntentFilter("sample.intent.action.REPORT_KEEP_ALIVE"));
        this.keepAliveIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("sample.intent.action.REPORT_KEEP_ALIVE"), 134217728);
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // keep-alive broadcast every 8 hours
        this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, currentTimeMillis + 28800000, 28800000, keepAliveIntent);
    }

    /**
     * The context is needed only on the first call; later calls return the existing instance even
     * with a null context. The application context is stored rather than the caller's own context.
     */
    public static AnalyticsTracker2 getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                if (context == null) {
                    throw new IllegalStateException("Context can't be null !");
                }
                instance = new AnalyticsTracker2(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Relies on play_id always holding an integer string, which the constructor sets and this
     * method maintains.
     */
    private void incrementPlayId() {
        this.params.put("play_id", String.valueOf(Integer.parseInt(this.params.get("play_id")) + 1));
    }

    /**
     * Persists the new doid after every increment, so the next launch continues from it.
     */
    private void incrementDoid() {
        this.params.put("doid", String.valueOf(Integer.parseInt(this.params.get("doid")) + 1));
        SharedPreferences.Editor edit = this.context.getSharedPreferences("shared_preferences_data_statistics", 0).edit();
        edit.putString("doid", this.params.get("doid"));
        edit.commit();
    }

    final void setReferer(String str) {
        this.params.put("referer", str);
    }

    /**
     * The counters are bumped twice here. They rise once before the start report and again inside
     * buildKeepAliveEvent, which runs before the second sendReport because it is an argument to
     * that call.
     */
    public final void reportAppStart() {
        incrementPlayId();
        incrementDoid();
        Map hashMap = new HashMap();
        hashMap.put("startdt", this.startTime);
        sendReport("applicationstart", hashMap);
        sendReport("custom_event", buildKeepAliveEvent(this.startTime));
        // The referer is set after sending, so the next report names the keep-alive as its
        // predecessor.
        setReferer("pushengine_keepalive");
    }

    public final void reportAppExit() {
        incrementPlayId();
        incrementDoid();
        String currentDateTime = AppInfo.currentDateTime();
        Map hashMap = new HashMap();
        hashMap.put("startdt", this.startTime);
        hashMap.put("stopdt", currentDateTime);
        // Length is the time in seconds from process start to now, for example "90.5".
        hashMap.put("length", AppInfo.durationSeconds(this.startTime, currentDateTime));
        sendReport("exit", hashMap);
    }

    /**
     * The attribute map is stored as a nested JSON string; a null map becomes "none". An empty or
     * null event id throws before any counter changes.
     */
    final void sendEvent(String str, Map map) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalStateException("sendEvent requires eventId to be set");
        }
        incrementPlayId();
        incrementDoid();
        Map hashMap = new HashMap();
        hashMap.put("startdt", AppInfo.currentDateTime());
        hashMap.put("eventid", str);
        hashMap.put("attribute", AppInfo.toJson(map));
        sendReport("custom_event", hashMap);
        setReferer(str);
    }

    /**
     * Only records a pending entry; nothing is reported and no counter moves. Entries are added
     * even if one with the same id and flag is already pending, and each sendEventEnd consumes one
     * of them.
     */
    final void sendEventBegin(String str, Map map, String str2) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalStateException("sendEventBegin requires eventId to be set");
        }
        Map hashMap = new HashMap();
        hashMap.put("startdt", AppInfo.currentDateTime());
        hashMap.put("eventid", str);
        hashMap.put("attribute", AppInfo.toJson(map));
        // A null flag is stored as "none", and sendEventEnd matches flags with equals. The end
        // call must therefore pass the same string that is stored here.
        hashMap.put("flag", str2 == null ? "none" : str2);
        if (!this.eventQueue.isEmpty()) {
            Iterator it = this.eventQueue.iterator();
            while (it.hasNext()) {
                Map map2 = (Map) it.next();
                if (((String) map2.get("eventid")).equals(hashMap.get("eventid"))) {
                    ((String) map2.get("flag")).equals(hashMap.get("flag"));
                }
            }
        }
        this.eventQueue.add(hashMap);
    }

    /**
     * When no pending entry matches, nothing is reported and the counters and referer are left
     * unchanged.
     */
    final void sendEventEnd(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            throw new IllegalStateException("sendEventEnd requires eventId to be set");
        }
        Map hashMap = new HashMap();
        hashMap.put("action_type", "custom_event");
        hashMap.put("network", AppInfo.getNetworkType(this.context));
        hashMap.put("access_point", AppInfo.getNetworkExtraInfo(this.context));
        hashMap.put("l", AppInfo.getLanguage2());
        Map hashMap2 = new HashMap();
        boolean z = false;
        if (!this.eventQueue.isEmpty()) {
            Iterator it = this.eventQueue.iterator();
            while (it.hasNext()) {
                Map map = (Map) it.next();
                if (((String) map.get("eventid")).equals(str) && ((String) map.get("flag")).equals(str2)) {
                    this.eventQueue.remove(map);
                    map.remove("flag");
                    hashMap2.putAll(map);
                    z = true;
                    // Stopping right after the removal means iteration never continues over the
                    // changed queue.
                    break;
                }
            }
        }
        if (z) {
            incrementPlayId();
            incrementDoid();
            // Merge order decides which value wins. The begin record goes in first, then the
            // context fields and parameters overwrite it, then referer, stopdt and length are set.
            // As a result, length runs from the begin call's startdt to now.
            hashMap.putAll(this.params.getAll());
            hashMap2.putAll(hashMap);
            hashMap2.put("referer", instance.params.get("referer"));
            hashMap2.put("stopdt", AppInfo.currentDateTime());
            hashMap2.put("length", AppInfo.durationSeconds((String) hashMap2.get("startdt"), (String) hashMap2.get("stopdt")));
            AnalyticsEvent analyticsEvent = new AnalyticsEvent();
            analyticsEvent.eventId = String.valueOf(System.currentTimeMillis());
            analyticsEvent.eventInfo = AppInfo.toJson(hashMap2);
            analyticsEvent.stored = false;
            this.eventStore.enqueue(analyticsEvent);
            setReferer(str);
        }
    }

    final void reportCrash(String str) {
        incrementPlayId();
        incrementDoid();
        Map hashMap = new HashMap();
        hashMap.put("exceptionMessage", str);
        sendReport("crashInfo", hashMap);
    }

    /**
     * Writes into the caller's map and keeps a startdt the caller already set. A null map is
     * replaced with an empty one.
     */
    final void sendReport(String str, Map map) {
        if (map == null) {
            map = new HashMap();
        }
        map.put("startdt", map.containsKey("startdt") ? (String) map.get("startdt") : AppInfo.currentDateTime());
        map.put("action_type", str);
        map.put("network", AppInfo.getNetworkType(this.context));
        map.put("access_point", AppInfo.getNetworkExtraInfo(this.context));
        map.put("l", AppInfo.getLanguage2());
        // Parameters go in last, so they override any same-named field supplied by the caller.
        map.putAll(this.params.getAll());
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.eventId = String.valueOf(System.currentTimeMillis());
        analyticsEvent.eventInfo = AppInfo.toJson(map);
        analyticsEvent.stored = false;
        this.eventStore.enqueue(analyticsEvent);
    }

    /**
     * Adds one to both counters as a side effect. The null attribute is dropped later, because
     * toJson skips null values, so keep-alive JSON has no attribute key.
     */
    final Map buildKeepAliveEvent(String str) {
        incrementPlayId();
        incrementDoid();
        Map hashMap = new HashMap();
        hashMap.put("startdt", str);
        hashMap.put("eventid", "pushengine_keepalive");
        hashMap.put("attribute", null);
        return hashMap;
    }

    /**
     * Unregisters the receiver, cancels the repeating alarm and shuts the dispatcher down before
     * clearing the singleton.
     */
    public final void release() {
        this.context.unregisterReceiver(this.keepAliveReceiver);
        this.alarmManager.cancel(this.keepAliveIntent);
        this.eventStore.shutdown();
        this.eventStore = null;
        instance = null;
    }
}
