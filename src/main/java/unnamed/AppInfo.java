/*
 * Static helpers for the analytics tracker. A timestamp formatter and a duration parser share the
 * "yyyy-MM-dd HH:mm:ss:SSS" layout. There are also device and network lookups, identifiers cached
 * in the "shared_preferences_data_statistics" preferences, and a Map-to-JSON converter. Most
 * lookups replace an empty value with "none".
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {
    public static String currentDateTime() {
        return formatDateTime(System.currentTimeMillis()).toString();
    }

    /**
     * Builds the layout by hand from Calendar fields in local time. Month, day, hour, minute and
     * second are padded to two digits and milliseconds to three. For example, month 3 becomes
     * "-03", millisecond 7 becomes ":007" and millisecond 45 becomes ":045".
     */
    public static String formatDateTime(long j) {
        StringBuilder stringBuilder = new StringBuilder();
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        int i = instance.get(1);
        int i2 = instance.get(2) + 1;
        int i3 = instance.get(5);
        int i4 = instance.get(11);
        int i5 = instance.get(12);
        int i6 = instance.get(13);
        int i7 = instance.get(14);
        stringBuilder.append(i);
        if (i2 < 10) {
            stringBuilder.append("-0").append(i2);
        } else {
            stringBuilder.append("-" + i2);
        }
        if (i3 < 10) {
            stringBuilder.append("-0").append(i3);
        } else {
            stringBuilder.append("-" + i3);
        }
        if (i4 < 10) {
            stringBuilder.append(" 0").append(i4);
        } else {
            stringBuilder.append(" " + i4);
        }
        if (i5 < 10) {
            stringBuilder.append(":0").append(i5);
        } else {
            stringBuilder.append(":" + i5);
        }
        if (i6 < 10) {
            stringBuilder.append(":0").append(i6);
        } else {
            stringBuilder.append(":" + i6);
        }
        if (i7 < 10) {
            stringBuilder.append(":00").append(i7);
        } else if (i7 < 100) {
            stringBuilder.append(":0" + i7);
        } else {
            stringBuilder.append(":" + i7);
        }
        return stringBuilder.toString();
    }

    /**
     * Parses both strings with the layout that formatDateTime writes and returns the difference as
     * decimal seconds. For example, start 10:00:00:000 and stop 10:01:30:500 give 90500 ms, which
     * returns "90.5". A stop earlier than the start gives a negative value.
     */
    public static String durationSeconds(String str, String str2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        StringBuilder str3 = null;
        try {
            long time = simpleDateFormat.parse(str).getTime();
            time = simpleDateFormat.parse(str2).getTime() - time;
            double d = ((double) time) / 1000.0d;
            str3 = new StringBuilder();
            str3.append(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str3.toString();
    }

    public static int randomNumber() {
        // Uniform in 0 to 999 inclusive, using a new Random on each call.
        return new Random().nextInt(1000);
    }

    /**
     * Returns null when the package lookup fails and "none" when versionName is empty.
     */
    public static String getAppVersion(Context context) {
        String str = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                str = packageInfo.versionName;
                if (TextUtils.isEmpty(str)) {
                    str = "none";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The id is created once as a name-based UUID of the current millis followed by a random
     * number, then stored so later calls return the same value. If generation fails, the result is
     * "none" and is not stored.
     */
    public static String getUserId(Context context) {
        String str = context.getSharedPreferences("shared_preferences_data_statistics", 0).getString("userid", null);
        if (str != null) {
            return str;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append(randomNumber());
        try {
            str = UUID.nameUUIDFromBytes(stringBuilder.toString().getBytes("UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(str)) {
            return "none";
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("shared_preferences_data_statistics", 0).edit();
        edit.putString("userid", str);
        edit.commit();
        return str;
    }

    /**
     * Returns null when there is no active network and "none" when its type name is empty.
     */
    public static String getNetworkType(Context context) {
        String str = null;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            str = activeNetworkInfo.getTypeName();
            if (TextUtils.isEmpty(str)) {
                str = "none";
            }
        }
        return str;
    }

    /**
     * Same null and "none" rules as getNetworkType, but reads the network's extra info.
     */
    public static String getNetworkExtraInfo(Context context) {
        String str = null;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            str = activeNetworkInfo.getExtraInfo();
            if (TextUtils.isEmpty(str)) {
                str = "none";
            }
        }
        return str;
    }

    public static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "none";
        }
        return language;
    }

    /**
     * Uses the stored key first. A "none" result is not stored, so a later call made after the
     * config exists can still save the real key.
     */
    public static String getAppKey(Context context) {
        String str = context.getSharedPreferences("shared_preferences_data_statistics", 0).getString("appkey", null);
        if (str == null) {
            // Before PlayerEnvironment.init (a lazy start through Analytics.track) there is no config yet.
            str = PlayerEnvironment.getConfig() != null ? PlayerEnvironment.getConfig().appKey : null;
            if (TextUtils.isEmpty(str)) {
                return "none";
            }
            SharedPreferences.Editor edit = context.getSharedPreferences("shared_preferences_data_statistics", 0).edit();
            edit.putString("appkey", str);
            edit.commit();
        }
        return str;
    }

    /**
     * Entries with a null key or null value are skipped and keys are cast to String. A null map
     * returns the plain text "none" rather than JSON.
     */
    public static String toJson(Map map) {
        String jSONObject;
        if (map != null) {
            JSONObject jSONObject2 = new JSONObject();
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (!(entry.getKey() == null || entry.getValue() == null)) {
                    try {
                        jSONObject2.put((String) entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            jSONObject = jSONObject2.toString();
        } else {
            jSONObject = "none";
        }
        return jSONObject;
    }
}
