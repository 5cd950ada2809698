/*
 * Runs the push connection as an Android service. onCreate collects app and device details, hands
 * them to a PushClient aimed at the push endpoint, and starts it. It also sets a one-shot alarm
 * that broadcasts the package's analytics action 30 seconds later to the receiver registered in
 * the same method. Each start command may then adjust the client's app id, heartbeat timeout and
 * channel, or the notification icon, from intent extras. The static start helpers launch the
 * service only when an active network exists, and the static getters hand private fields to other
 * classes.
 */
package galmevel.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import unnamed.AppInfo2;
import unnamed.DataAnalyticsReceiver;
import unnamed.DeviceInfo;
import unnamed.DeviceInfo2;
import unnamed.PushClient;
import unnamed.PushEngineStub;
import unnamed.PushEngineBridge;
import unnamed.PushListener;
import unnamed.SetTokenTask;
import unnamed.PushNotifier;
import unnamed.UserUtils;

public class PushMessageService extends Service
{
    /**
     * -1 marks that no notification icon was supplied; onStartCommand replaces it only with
     * another value.
     */
    private static final int INVALID_RESOURCE_ID = -1;
    public static final int NOTIFICATION_ID = 6666;

    private DataAnalyticsReceiver analyticsReceiver;
    private String appName;
    private PushClient pushClient;
    private int iconResourceId = INVALID_RESOURCE_ID;
    PushListener pushListener = new PushNotifier(this);

    PushEngineStub binder = new PushEngineBridge(this);

    public static int getIconResourceId(PushMessageService service) {
        return service.iconResourceId;
    }

    public static String getAppName(PushMessageService service) {
        return service.appName;
    }

    public static PushClient getPushClient(PushMessageService service) {
        return service.pushClient;
    }

    public void onCreate()
    {
        super.onCreate();

        analyticsReceiver = new DataAnalyticsReceiver();
        IntentFilter filter = new IntentFilter();
        // The action is scoped by package name, so com.foo becomes com.foo.push.analytics; the
        // alarm below broadcasts the same string.
        filter.addAction(getPackageName() + ".push.analytics");
        registerReceiver(analyticsReceiver, filter);
        AppInfo2 appInfo = createAppInfo();
        DeviceInfo2 deviceInfo = new DeviceInfo2();

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float screenDensity2 = dm.density;
        int screenDensity = dm.densityDpi;

        // Height comes first: a 480-wide, 800-high portrait screen is sent as 800x480.
        deviceInfo.setScreenResolution(screenHeight + "x" + screenWidth);

        // 153600 = 320 * 480 pixels: a 320x480 screen reaches it and gets level 3, while a 240x320
        // screen (76800) gets 2.
        if (screenWidth * screenHeight >= 153600)
            deviceInfo.setDensityLevel("3");
        else {
            deviceInfo.setDensityLevel("2");
        }
        deviceInfo.setScreenWidth(screenWidth);
        deviceInfo.setScreenHeight(screenHeight);
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setDeviceId(UserUtils.getDeviceId(this));
        deviceInfo.setImei(DeviceInfo.getImei(this));
        // A null or empty IMEI is sent as the fixed text NOIMEI so the field is never blank.
        if ((deviceInfo.getImei() == null) || (deviceInfo.getImei().length() == 0))
            deviceInfo.setImei("NOIMEI");
        
        deviceInfo.setDeviceId2(DeviceInfo.getDeviceId2(this));

        this.pushClient = new PushClient("http://push.service.example/push", appInfo, deviceInfo);
        pushClient.setListener(pushListener);
        // The user agent string is borrowed from a WebView created only to read its settings.
        pushClient.setUserAgent(new WebView(this).getSettings().getUserAgentString());

        pushClient.start();

        CharSequence appNameSequence = getPackageManager().getApplicationLabel(getApplicationInfo());
        // appName stays null when the label is null.
        if (appNameSequence != null)
            appName = appNameSequence.toString();

        AlarmManager am = (AlarmManager)getApplicationContext().getSystemService(ALARM_SERVICE);
        String action = getPackageName() + ".push.analytics";
        Intent intent = new Intent(action);
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Absolute wall-clock time 30000 ms from now; set fires once, and RTC does not wake the
        // device.
        long delay = System.currentTimeMillis() + 30000L;

        am.set(AlarmManager.RTC, delay, pi);
    }

    private AppInfo2 createAppInfo() {
        AppInfo2 appInfo = new AppInfo2();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 16384);

            appInfo.setLevel(0);
            appInfo.setVersionName(info.versionName);
            appInfo.setPackageName(getPackageName());
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        // If the package lookup throws, the AppInfo2 goes back with none of its fields set here.
        return appInfo;
    }

    public void onDestroy()
    {
        super.onDestroy();

        if (pushClient != null) {
            pushClient.stop();
        }

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(analyticsReceiver);
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // -1 and null mean leave unchanged, so a null intent keeps every current setting.
        int userId = -1;
        int timeout = -1;
        int iconId = -1;
        String appKey = null;

        if (intent != null) {
            userId = intent.getIntExtra("user_id", -1);
            timeout = intent.getIntExtra("request_interval", -1);
            appKey = intent.getStringExtra("app_key");
            iconId = intent.getIntExtra("icon_resource_id", -1);
        }

        // The helpers in this class always send user_id -1, so this branch runs only for intents
        // built elsewhere.
        if (userId >= 0) {
            pushClient.setAppId(userId);
        }

        if (timeout > 0) {
            pushClient.setHeartbeatTimeout(timeout);
        }

        // A key sets the channel and starts SetTokenTask with it; helpers without a key pass null,
        // which skips this.
        if (appKey != null) {
            pushClient.setChannel(appKey);

            new SetTokenTask(this, (byte) 0).execute(new String[] { appKey });
        }

        if (iconId != -1) {
            this.iconResourceId = iconId;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    public static final void startPushService(Context context) {
        // No interval, key or icon: the extras carry only the -1/null defaults, and the network
        // check result is dropped.
        startPushServiceInternal(context, -1, null, -1);
    }

    public static final void stopPushService(Context context) {
        Intent intent = new Intent(context, PushMessageService.class);
        context.stopService(intent);
    }

    public static final boolean startPushServiceWithAppKey(Context context, String appKey, int iconResourceId) {
        return startPushServiceInternal(context, -1, appKey, iconResourceId);
    }

    public static final boolean startPushServiceWithInterval(Context context, int intervalSec) {
        return startPushServiceInternal(context, intervalSec, null, -1);
    }

    private static final boolean startPushServiceInternal(Context context, int intervalSec, String appKey, int iconResourceId)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network; then nothing starts and false
        // is returned.
        boolean success = info != null;

        if (success) {
            Intent intent = new Intent(context, PushMessageService.class);
            intent.putExtra("user_id", -1);
            intent.putExtra("request_interval", intervalSec);
            intent.putExtra("app_key", appKey);
            intent.putExtra("icon_resource_id", iconResourceId);
            context.startService(intent);
        }

        return success;
    }

}
