/*
 * Builds analytics records as maps of device, session and counter fields, then turns them into
 * gzip-compressed, Base64, URL-encoded JSON and hands some of them to DbOperator as updates of a
 * local SQLite table. Every record starts from fillCommonParams, which advances the in-memory play
 * counter and the persisted doid counter. Open events wait in eventMap, keyed by eventId, and open
 * playbacks wait in playingMap, keyed by videoflag, until their stop call adds stop time and
 * length. The referer field links each record to the previous eventId, and trackExit ends the
 * session by releasing the database and resetting the session id.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsTracker {
    /**
     * Several constants share values (PLAY and RECOMMENDED are 1, STOP and QUIT are 2, APPLICATION
     * and PLAYINGALLCH are 10), so a value alone does not tell which constant was meant.
     */
    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int PAUSE = 3;
    public static final int RECOMMENDED = 1;
    public static final int CHANNELLIST = 2;
    public static final int ALLCHANNELLIST = 3;
    public static final int EPG = 4;
    public static final int RECENTLY = 5;
    public static final int MYFAV = 6;
    public static final int PLAYINGFAV = 7;
    public static final int SEARCH = 8;
    public static final int SINAKANDIAN = 11;
    public static final int APPLICATION = 10;
    public static final int QUIT = 2;
    public static final int MYRESERVE = 12;
    public static final int PLAYINGALLCH = 10;
    public static final int VIDO = 20;
    public static final int CHDETAIL = 13;
    public static boolean debugEnabled = false;

    /**
     * This fallback app key is static, so the facade can set it before any tracker exists.
     * fillCommonParams uses it only when DeviceInfo.getAppKey() gives null or "none".
     */
    private static String appKey = "none";
    private String userId;
    private String networkType;
    private String startDate;
    private String stopDate;
    private String sessionId;
    private String duration;
    /**
     * Holds open events keyed by eventId. It is created lazily and cleared by trackExit. While a
     * key is present, no new record with that id is made.
     */
    private HashMap eventMap;
    private String lastStartDate = null;
    private String resolution;
    private String imei;
    private boolean initialized = true;
    /**
     * Holds the last recorded eventId. Each new record stores it as its referer and then replaces
     * it.
     */
    private String referer = "none";
    /**
     * nextPlayId raises this once per fillCommonParams call and once per trackPlayStop. It is
     * never reset, so it starts again from 1 only with a new tracker.
     */
    public int playCounter = 0;
    private String playStopDate = null;
    /**
     * Holds open playback records keyed by the caller's videoflag; trackPlayStart adds them and
     * trackPlayStop removes them.
     */
    private ConcurrentHashMap playingMap = new ConcurrentHashMap();
    private String analyticsUrl = "http://analytics3.example/index.php?m=Api&a=saveAction&e=android&data=";
    DbOperator dbOperator;
    WifiManager wifiManager = null;
    WifiInfo wifiInfo = null;
    /**
     * MacAddressThread writes this from its own thread. Records built before that thread finishes
     * carry no mac entry, because toJson drops null values.
     */
    String macAddress;
    /**
     * Mirrors the "doid" preference. It is -1 when nothing is stored, so the first nextDoid
     * returns "0".
     */
    public int doidCounter = -1;
    String videoFlag = null;
    private String appVersion;
    Context appContext;

    /**
     * 构造函数：创建分析器的实例，获得用户ID和网络类型
     */
    public AnalyticsTracker(Context app_context) {
        // The setup steps share this tracker's fields; the Wi-Fi lookup runs in parallel and is
        // not waited for.
        appContext = app_context;
        userId = DeviceInfo.getDeviceId2(appContext);
        // DbOperator is a process-wide singleton, and init replaces its adapter, so each new
        // tracker reopens the database.
        dbOperator = DbOperator.getInstance();
        dbOperator.init(appContext);
        networkType = DeviceInfo.getNetworkType(app_context);
        MacAddressThread macThread = new MacAddressThread(this);
        macThread.start();
        resolution = DeviceInfo.getScreenResolution(app_context);
        this.imei = DeviceInfo.getImei(app_context);
        SharedPreferences sharedPre = appContext.getSharedPreferences(
                "GalmevelAnalytics", 0);
        doidCounter = sharedPre.getInt("doid", -1);
        // checkVersionChanged is true only when a stored version exists and differs from the
        // installed one. It saves the new version before returning.
        boolean checkVersion = DeviceInfo.checkVersionChanged(appContext);
        if (checkVersion) {
            // This runs before appVersion is assigned below. trackVersionUpgrade sets app_v itself
            // from the saved preference.
            this.trackVersionUpgrade(appContext);
        }
        // If the package cannot be found, appVersion stays null and toJson leaves app_v out of
        // every record.
        try {
            appVersion = DeviceInfo.getAppVersion(app_context);
        } catch (NameNotFoundException e) {
        }
    }

    /**
     * Ends the session by building an exit record with the session length. It then releases the
     * database, empties the open events and clears startDate and sessionId, so the next record
     * starts a new session.
     */
    public final void trackExit() {
        HashMap data = new HashMap();
        this.fillCommonParams(data, appContext);
        stopDate = TimeUtils.currentTimestamp();
        if (startDate != null) {
            duration = TimeUtils.diffSeconds(startDate, stopDate);
        }
        data.put("ACTION_TYPE", "exit");
        if (startDate != null)
            data.put("STARTDT", startDate);
        data.put("STOPDT", stopDate);
        data.put("referer", referer);
        data.put("length", duration);
        if (imei != null) {
            data.put("imei", imei);
        } else {
            data.put("imei", "none");
        }
        if (debugEnabled)
            Log.i("AcmeAnalytics", "analyticApp");
        encodeUrl(data, "utf-8");
        if (debugEnabled)
            Log.i("AcmeAnalytics", "analytic s  release ");
        // After release, DbOperator.updateData returns false until init runs again, which here
        // happens only when a new tracker is built.
        dbOperator.release();
        if (eventMap != null) {
            eventMap.clear();
        }
        // Clearing sessionId makes getSessionId create a fresh Login_ID on its next call.
        sessionId = null;
        startDate = null;
    }

    /**
     * The row key is Play_ID followed by the session id; for example, Play_ID "7" and session
     * "S42" give "7S42". The update changes only a row whose dataid already equals that key.
     */
    private void storeEvent(HashMap h) {
        String uid = (String) h.get("Play_ID") + this.getSessionId();
        String data = encodeUrl(h, "utf-8");

        dbOperator.updateData(data, uid);
    }

    protected static void setAppKey(String appKey2) {
        AnalyticsTracker.appKey = appKey2;
    }

    /**
     * The steps are JSON, then gzip, then Base64, then URL encoding with the given charset. The
     * method returns null if the charset is not supported.
     */
    private static String encodeUrl(HashMap params, String charset) {
        StringBuilder data = new StringBuilder();
        data.append(AnalyticsTracker.toJson(params));
        if (debugEnabled) {
            Log.i("AcmeAnalytics", "data :" + data.toString());
        }

        String result = AnalyticsTracker.compressAndEncode(data.toString());

        String tempResult = null;
        try {
            tempResult = URLEncoder.encode(result, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return tempResult;
    }

    /**
     * Copies only entries whose key and value are both non-null into a JSONObject. Keys must be
     * Strings, or the cast throws.
     */
    private static String toJson(HashMap params) {
        JSONObject object = new JSONObject();
        Set set = params.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() != null && entry.getValue() != null) {
                try {
                    object.put((String) entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object.toString();
    }

    /**
     * Closing the gzip stream writes its trailer, so toByteArray must come after close. If writing
     * fails, the bytes written so far are still encoded.
     */
    private static String compressAndEncode(String message) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(message.getBytes("UTF-8"));
            gos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return String.valueOf(Base64Encoder.encode(baos.toByteArray()));
    }

    /**
     * 开始时间
     */
    public final void trackAppStart() {
        // Sets the session start that the exit record's length is measured from. Building the map
        // still advances the play and doid counters.
        startDate = TimeUtils.currentTimestamp();
        HashMap data = new HashMap();
        this.fillCommonParams(data, appContext);
        data.put("ACTION_TYPE", "applicationStart");
    }

    /**
     * Returns 0 to 9999 with no zero padding, so the suffix is 1 to 4 digits long and the ids
     * built from it vary in length.
     */
    private static String generateRandomSuffix() {
        Random r = new Random();
        int randomNum = r.nextInt(10000);
        StringBuffer suffixBuffer = new StringBuffer();
        suffixBuffer.append(randomNum);
        return suffixBuffer.toString();
    }

    /**
     * The id is cached for the session. It is made from a compact timestamp plus the random
     * suffix, and only trackExit resets it.
     */
    private String getSessionId() {
        if (this.sessionId != null) {
            return sessionId;
        } else {
            StringBuffer userBuffer = new StringBuffer();
            userBuffer.append(TimeUtils.currentDateTimeCompact()
                    + generateRandomSuffix());

            this.sessionId = userBuffer.toString();
            return this.sessionId;
        }
    }

    /**
     * Builds and stores one record per eventId while that id is open. Repeated calls with an open
     * id do nothing until trackEventStop or trackExit removes it.
     */
    public final void trackEvent(String eventId, String eventType) {
        if (eventMap == null)
            eventMap = new HashMap();

        if (eventMap.get(eventId) == null) {
            HashMap customEvent = new HashMap();
            this.fillCommonParams(customEvent, appContext);
            customEvent.put("ACTION_TYPE", eventType);
            customEvent.put("EventId", eventId);
            // playCounter is 1 only when the fillCommonParams call above was the tracker's first,
            // so only the first record gets referer "none". For example, on a new tracker with no
            // upgrade record, trackEvent("A") gives referer "none" and a following trackEvent("B")
            // gives referer "A".
            if (playCounter != 1) {
                customEvent.put("referer", referer);
            } else {
                customEvent.put("referer", "none");
            }
            referer = eventId;
            eventMap.put(eventId, customEvent);
            storeEvent(customEvent);
        }
    }

    /**
     * Follows the same flow as trackEvent, with the attributes written as a JSON string under
     * "attribute", or "none" when the map is null.
     */
    public final void trackEventWithAttributes(String eventId,
                                               String eventType, HashMap attributeMap) {
        String attribute = "none";
        HashMap customEvent = new HashMap();
        if (eventMap == null)
            eventMap = new HashMap();

        if (eventMap.get(eventId) == null) {
            // For "View" events a new videoflag is made and written into the caller's map, so
            // attributeMap must be non-null here.
            if (eventType.equals("View")) {
                StringBuffer videoBuffer = new StringBuffer();
                videoBuffer.append(TimeUtils.currentDateTimeCompact()
                        + generateRandomSuffix());
                videoFlag = videoBuffer.toString();
                attributeMap.put("videoflag", videoFlag);
            }

            if (attributeMap != null) {
                attribute = toJson(attributeMap);
            }

            this.fillCommonParams(customEvent, appContext);

            customEvent.put("ACTION_TYPE", eventType);
            customEvent.put("EventId", eventId);
            customEvent.put("attribute", attribute);
            if (playCounter != 1) {
                customEvent.put("referer", referer);
            } else {
                customEvent.put("referer", "none");
            }

            referer = eventId;

            eventMap.put(eventId, customEvent);
            storeEvent(customEvent);
        }
    }

    /**
     * Opens a playback record under the caller's videoflag without storing it, and trackPlayStop
     * completes it later. attributeMap must be non-null, because videoflag is put into it first.
     */
    public final void trackPlayStart(HashMap attributeMap, String videoflag) {
        HashMap customEvent = new HashMap();
        HashMap attributeMap2 = new HashMap();
        String attribute = "none";
        String eventId = "View";
        attributeMap.put("videoflag", videoflag);
        if (attributeMap != null) {
            attribute = toJson(attributeMap);
        }
        this.fillCommonParams(customEvent, appContext);

        customEvent.put("ACTION_TYPE", "Custom_Event");
        customEvent.put("EventId", eventId);
        customEvent.put("attribute", attribute);
        if (playCounter != 1) {
            customEvent.put("referer", referer);
        } else {
            customEvent.put("referer", "none");
        }

        referer = eventId;

        // clone makes a shallow copy of the map.
        customEvent = (HashMap) customEvent.clone();

        playingMap.put(videoflag, customEvent);
    }

    /**
     * Completes the open playback for videoflag with its stop time, its length measured from
     * STARTDT, a fresh Play_ID and a fresh doid, then drops it from playingMap. An unknown
     * videoflag changes nothing but playStopDate.
     */
    public final void trackPlayStop(String videoflag) {
        String duration;
        HashMap attributeMap = new HashMap();// 每次播放都是独立的
        HashMap customEvent = null;
        customEvent = (HashMap) playingMap.get(videoflag);
        playStopDate = TimeUtils.currentTimestamp();
        if (customEvent != null) {
            duration = TimeUtils.diffSeconds((String) customEvent
                    .get("STARTDT"), playStopDate.toString());

            if (playStopDate != null) {
                customEvent.put("STOPDT", playStopDate.toString());
            }

            // The content stop time is set only on records that carry a url key; all others get
            // "none".
            if (customEvent.get("url") == null) {
                customEvent.put("PRG_Content_Stopdt", "none");
            } else {
                customEvent.put("PRG_Content_Stopdt", playStopDate);
            }

            customEvent.put("EventId", "player_stop");
            customEvent.put("length", duration);
            customEvent.put("Play_ID", nextPlayId());
            customEvent.put("doid", this.nextDoid());
            customEvent.put("videoflag", videoflag);
        }

        playingMap.remove(videoflag);
    }

    public final void trackEventStop(String eventId) {
        // A null or empty id returns at once, before any state changes.
        if (eventId == null || eventId.length() == 0 || eventId.equals(""))
            return;
        playStopDate = TimeUtils.currentTimestamp();
        HashMap customEvent = null;
        if (eventMap != null) {
            customEvent = (HashMap) eventMap.get(eventId);

            // Fills stop time and length into the open event record. The id is then removed, so
            // the same eventId can be recorded again.
            if (customEvent != null) {
                String duration = TimeUtils.diffSeconds((String) customEvent
                        .get("STARTDT"), playStopDate.toString());

                if (playStopDate != null) {
                    customEvent.put("STOPDT", playStopDate.toString());
                }

                if (customEvent.get("url") == null) {
                    customEvent.put("PRG_Content_Stopdt", "none");
                } else {
                    customEvent.put("PRG_Content_Stopdt", playStopDate);
                }

                customEvent.put("length", duration);
            }
            eventMap.remove(eventId);
        }
    }

    /**
     * 此方法只触发事件，暂不为此事件做统计
     */
    protected final void trackCustomEvent(Context act, String eventId) {
        // Builds a record but stores nothing. Its lasting effects are the new referer and the
        // counters advanced by fillCommonParams.
        HashMap customEvent = new HashMap();
        this.fillCommonParams(customEvent, act);
        customEvent.put("EventId", eventId);

        customEvent.put("referer", referer);
        customEvent.put("ACTION_TYPE", "Custom_Event");

        referer = eventId;
    }

    /**
     * Works like trackCustomEvent, with the attributes written as JSON under "attribute", or
     * "none" when the map is null.
     */
    protected final void trackCustomEventWithAttributes(Context act,
                                                        String eventId, HashMap attributeMap) {
        HashMap customEvent = new HashMap();
        String attributes = "none";

        if (attributeMap != null) {
            attributes = toJson(attributeMap);
        }

        customEvent.put("EventId", eventId);

        customEvent.put("attribute", attributes);
        this.fillCommonParams(customEvent, act);
        customEvent.put("EventId", eventId);

        customEvent.put("referer", referer);
        customEvent.put("ACTION_TYPE", "Custom_Event");

        referer = eventId;
    }

    /**
     * Increments the counter and saves it to preferences with a synchronous commit, so numbering
     * continues across restarts; the constructor reads it back.
     */
    private String nextDoid() {
        doidCounter++;
        String doid = Integer.toString(doidCounter);

        int integer = Integer.valueOf(doidCounter);
        Context mContext = appContext;
        SharedPreferences sharedPre = mContext.getSharedPreferences(
                "GalmevelAnalytics", 0);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putInt("doid", integer);
        editor.commit();

        return doid;

    }

    /**
     * Fills the fields shared by every record and stamps STARTDT with the current time. Each call
     * uses up one Play_ID and one doid.
     */
    private void fillCommonParams(HashMap map, Context act) {
        String accessPoint = DeviceInfo.getNetworkExtraInfo(act);
        lastStartDate = TimeUtils.currentTimestamp();
        map.put("STARTDT", lastStartDate.toString());
        map.put("Play_ID", nextPlayId());
        map.put("Access_Point", accessPoint);
        map.put("Login_ID", this.getSessionId());
        map.put("USERID", userId);
        map.put("Operation_System", "Android");
        map.put("os_version", android.os.Build.VERSION.RELEASE);
        map.put("Device_Type", android.os.Build.MODEL);
        map.put("Manufacturer", android.os.Build.BRAND);
        map.put("imei", imei);
        map.put("doid", this.nextDoid());

        map.put("Resolution", resolution);
        map.put("Network", networkType);
        map.put("l", DeviceInfo.getCountry2());
        map.put("app_v", appVersion);

        String marketId = DeviceInfo.getMarketId(appContext);
        map.put("marketid", marketId);
        map.put("mac", macAddress);
        // The device-level key takes priority. The static key from setAppKey is used only when the
        // device-level key is null or "none".
        String appKey = DeviceInfo.getAppKey();
        if (appKey != null && !appKey.equals("none")) {
            map.put("appkey", appKey);
        } else {
            if (AnalyticsTracker.appKey == null) {
                AnalyticsTracker.appKey = "none";
            }
            map.put("appkey", AnalyticsTracker.appKey);
        }
        map.put("ftime", DeviceInfo.getFirstTime(appContext));
    }

    /**
     * Unlike doid this counter lives only in memory, so it restarts at 1 with each new tracker.
     */
    private String nextPlayId() {
        playCounter++;
        return Integer.toString(playCounter);
    }

    /**
     * Builds an "update" record from the versions that checkVersionChanged has just saved. app_v
     * is overwritten with the saved current version.
     */
    private void trackVersionUpgrade(Context act) {

        String currentVersion;

        HashMap map = new HashMap();
        this.fillCommonParams(map, act);

        SharedPreferences sharedPre = act.getSharedPreferences(
                "GalmevelAnalytics", 0);
        String preViousVersion = sharedPre.getString("PreviousVersion", "");
        currentVersion = sharedPre.getString("CurrentVersion", "");
        map.put("ACTION_TYPE", "update");
        map.put("PreviousVersion", preViousVersion);
        map.put("app_v", currentVersion);
    }

}
