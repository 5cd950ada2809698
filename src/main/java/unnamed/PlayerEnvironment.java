/*
 * Process-wide singleton that holds the player SDK's shared state. It keeps the context and
 * config, lazily built app and device info, the network and media managers, the EPG updater, the
 * channel list and ad caches, and static slots for overlay, banner, page, ad and track data. init
 * creates the instance under a lock, runs one-time setup, registers the engine receivers and
 * starts a session; release tears it all down and nulls the instance. Most static getters return
 * null or an empty value when no instance exists. List requests queue listeners until
 * ListLoadCallback stores the result and dispatchListLoaded delivers it.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import galmevel.manager.EpgUpdateManager;
import galmevel.push.PushMessageService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public final class PlayerEnvironment {
    /**
     * The overlay slots are only read and reset in this class; clearOverlay nulls the view and
     * params and zeroes the count.
     */
    private static int overlayCount;
    private static boolean overlayFlag;
    private static int overlayState;
    /**
     * Guards creation and teardown of the instance and the bodies of showAd, getAdList and
     * getPlaylistInfo. Synchronized instance methods use the object's own monitor instead.
     */
    private static final Object lock = new Object();
    private static PlayerListener listenerDefault = new NoOpListener();
    /**
     * Null before init and after release; almost every static accessor checks it first.
     */
    static PlayerEnvironment instance;
    private static AdInfo adInfo;
    private static TrackInfo trackInfo;
    private static RelativeLayout.LayoutParams overlayParams;
    private static ViewGroup overlayView;
    private static String playerTag;
    private static Availability headerInfo;
    private static StateInfo stateInfo;
    private static RelativeLayout.LayoutParams bannerParams;
    private static ViewGroup bannerView;
    private static ViewGroup pageView;
    private static RelativeLayout.LayoutParams pageParams;

    private ChannelCache adCache;
    /**
     * Built on the first getUserAgent call that has a context, and cleared by stopSession.
     */
    private String userAgent;
    private DeviceInfo2 deviceInfo;
    private AppInfo2 appInfo;
    private PlayerConfig playerConfig;
    Context context;
    /**
     * Counter handed out by nextId, starting at 0.
     */
    private int refCount;
    private CacheStore dataCache;

    private AdDatabase storage;
    private JSONObject channelJson;
    private String channelKey;
    private PlaylistInfo playlistInfo;
    private MediaFileManager loader;
    private EpgUpdateManager epgManager;
    private ArrayList pendingList;
    private ArrayList loadedList;
    private NetworkManager netCache;
    /**
     * Listeners waiting for the channel list. fetchList adds them while no list is loaded, and
     * dispatchListLoaded empties the queue after delivering to them.
     */
    private ArrayList listenerList;
    /**
     * Raised by each init call and lowered by stopSession; the shared resources are torn down only
     * when it reaches 0.
     */
    private int sessionCount;
    /**
     * Keeps registerReceiver and unregisterReceiver paired across repeated init and release calls.
     */
    private boolean receiversRegistered;
    private ListCallback2 listCallback;
    BroadcastReceiver videoReceiver;
    BroadcastReceiver audioReceiver;
    private static VideoPlayerView activityRef;
    private boolean startedFlag;
    /**
     * Makes startStartupTask launch StartupTask at most once per instance.
     */
    private boolean startupDone;

    /**
     * Keeps a strong copy of the referent. A cleared reference sets activityRef to null, while a
     * null argument leaves the old value in place.
     */
    static void setActivityRef(WeakReference weakReference) {
        if (weakReference != null) {
            activityRef = (VideoPlayerView) weakReference.get();
        }
    }

    /**
     * Returns "" when there is no instance or no context. Otherwise it creates a WebView once,
     * reads its default user agent and reuses that string until stopSession clears it.
     */
    public static String getUserAgent() {
        String s;
        if (instance != null) {
            if (instance.context == null) {
                s = "";
            }
            else {
                if (instance.userAgent == null) {
                    instance.userAgent = new WebView(instance.context).getSettings().getUserAgentString();
                }
                s = instance.userAgent;
            }
        }
        else {
            s = "";
        }
        return s;
    }

    /**
     * Fills AppInfo2 from package manager data the first time it is called. A missing package is
     * only logged, so the object is still returned with some fields unset. The second lookup, with
     * flags 0, supplies the label and overwrites versionName. It also sets the share text by
     * formatting string 79 with the app name.
     */
    private AppInfo2 buildAppInfo() {
        if (this.appInfo == null) {
            if (this.context == null) {
                throw new NullPointerException();
            }
            if (this.appInfo == null) {
                this.appInfo = new AppInfo2();
            }
            try {
                final PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 16384);
                this.appInfo.versionName = packageInfo.versionName;
                this.appInfo.versionCode = packageInfo.versionCode;
                this.appInfo.packageName = this.context.getPackageName();
                this.appInfo.filesDir = this.context.getFilesDir().getAbsolutePath();
                try {
                    final PackageInfo packageInfo2 = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                    this.appInfo.appName = packageInfo2.applicationInfo.loadLabel(this.context.getPackageManager()).toString();
                    ClientManager.getInstance().shareText = String.format(StringResources.getString(79), this.appInfo.appName);
                    this.appInfo.versionName = packageInfo2.versionName;
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Reads playerConfig directly rather than through getConfig, so it relies on init
                // having stored a config.
                this.appInfo.platform = this.playerConfig.type;
            }
            catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        return this.appInfo;
    }

    public static AppInfo2 getAppInfo() {
        return (instance != null) ? instance.buildAppInfo() : null;
    }

    public static ChannelCache getAdCache() {
        return (instance != null) ? instance.adCache : null;
    }

    /**
     * Builds device info once from the default display metrics and Build fields, and keeps it
     * until stopSession clears it.
     */
    public static DeviceInfo2 getDeviceInfo() {
        DeviceInfo2 deviceInfo = null;
        if (instance != null) {
            if (instance.deviceInfo == null) {
                if (instance.context == null) {
                    throw new NullPointerException();
                }
                if (instance.deviceInfo == null) {
                    instance.deviceInfo = new DeviceInfo2();
                }
                final DisplayMetrics outMetrics = new DisplayMetrics();
                ((WindowManager)instance.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
                final int widthPixels = outMetrics.widthPixels;
                final int heightPixels = outMetrics.heightPixels;
                final float density = outMetrics.density;
                final int densityDpi = outMetrics.densityDpi;
                // Height comes first; for example, a portrait screen 1080 wide and 1920 high gives
                // 1920x1080.
                instance.deviceInfo.resolution = heightPixels + "x" + widthPixels;
                // Screens with at least 153600 pixels get the higher density class
                if (widthPixels * heightPixels >= 153600) {
                    instance.deviceInfo.resolutionLevel = "3";
                }
                else {
                    instance.deviceInfo.resolutionLevel = "2";
                }
                instance.deviceInfo.width = widthPixels;
                instance.deviceInfo.height = heightPixels;
                instance.deviceInfo.manufacturer = Build.MANUFACTURER;
                instance.deviceInfo.osVersion = Build.VERSION.RELEASE;
                instance.deviceInfo.model = Build.MODEL;
                instance.deviceInfo.deviceId = UserUtils.getDeviceId(instance.context);
            }
            deviceInfo = instance.deviceInfo;
        }
        return deviceInfo;
    }

    /**
     * Stores and returns an empty PlayerConfig when none is set, so a caller with a live instance
     * always gets a config.
     */
    public static PlayerConfig getConfig() {
        return (instance != null) ? ((instance.playerConfig == null) ? (instance.playerConfig = new PlayerConfig()) : instance.playerConfig) : null;
    }

    public static CacheStore getDataCache() {
        return (instance != null) ? instance.dataCache : null;
    }

    public static String getChannelKey() {
        return (instance != null) ? instance.channelKey : null;
    }

    public static JSONObject getChannelJson() {
        return (instance != null) ? instance.channelJson : null;
    }

    synchronized void setLoadedList(final ArrayList loadedList) {
        this.loadedList = loadedList;
    }

    /**
     * Returns the loaded list if there is one. Otherwise it resets the network manager, posts a
     * NetworkRequest with code 16 to the list URL, tags it with a ListRequest that carries
     * ListLoadCallback, queues the listener and returns null. Each call made while loading posts
     * another request and queues another listener.
     */
    private synchronized ArrayList fetchList(final ListCallback listener) {
        if (this.loadedList == null) {
            getNetCache().reset();
            if (this.loader != null) {
                final MediaFileManager loader = this.loader;
                final ListCallback2 callback = this.listCallback;
                final ListRequest handler = new ListRequest((byte) 0);
                handler.callback = callback;
                final NetworkRequest request = new NetworkRequest(16, ApiUrls.getListUrl(), loader.requestCallback);
                request.tag = handler;
                if (loader.networkManager != null) {
                    loader.networkManager.postRequest(request);
                }
            }
            if (this.listenerList == null) {
                this.listenerList = new ArrayList();
            }
            if (listener != null) {
                this.listenerList.add(listener);
            }
        }
        return this.loadedList;
    }

    /**
     * Without an instance this returns a new empty list and never calls the listener.
     */
    public static ArrayList requestList(final ListCallback listCallback) {
        return (instance != null) ? instance.fetchList(listCallback) : new ArrayList();
    }

    /**
     * Creates the EPG manager on first use and gives it the current network manager as its config.
     * stopSession drops it once the session count reaches 0.
     */
    public static EpgUpdateManager getEpgManager() {
        EpgUpdateManager epgManager = null;
        if (instance != null) {
            if (instance.epgManager == null) {
                instance.epgManager = new EpgUpdateManager(instance.context);
                instance.epgManager.epgConfig = getNetCache();
            }
            epgManager = instance.epgManager;
        }
        return epgManager;
    }

    public static NetworkManager getNetCache() {
        return (instance != null) ? instance.netCache : null;
    }

    public static MediaFileManager getLoader() {
        return (instance != null) ? instance.loader : null;
    }

    /**
     * Counts a session, creates the network manager on first use and unpauses it under its post
     * lock. It then creates the media file manager bound to that network manager. init calls this
     * every time, so repeated init calls stack sessions.
     */
    private synchronized void startSession() {
        if (this.context == null) {
            throw new NullPointerException();
        }
        ++this.sessionCount;
        if (this.netCache == null) {
            this.netCache = new NetworkManager();
        }
        if (this.netCache != null) {
            final NetworkManager netCache = this.netCache;
            synchronized (netCache.postLock) {
                netCache.paused = false;
            }
        }
        if (this.loader == null) {
            this.loader = new MediaFileManager(this.context);
            this.loader.networkManager = this.netCache;
        }
    }

    /**
     * Fetches the channel JSON only when the network is ready and nothing is cached yet;
     * stopSession clears it so the next session fetches again.
     */
    public static void refreshChannelJson() {
        if (instance != null && NetworkCheck.isNetworkReady(instance.context) && instance.channelJson == null) {
            instance.channelJson = UserUtils.fetchData(getAppInfo(), getNetCache());
        }
    }

    /**
     * Shared resources are torn down only when the count drops to 0: the EPG manager, the network
     * manager, the media caches, the data cache flush and the storage close. The per-call cleanup
     * further down runs every time. release sets the count to 1 first, so this call always takes
     * the teardown path.
     */
    private synchronized void stopSession() {
        --this.sessionCount;
        this.channelJson = null;
        if (this.appInfo != null) {
            this.appInfo.playing = false;
            this.appInfo.cachedValue = null;
        }
        ClientManager.getInstance().reset();
        if (this.sessionCount == 0) {
            if (this.epgManager != null) {
                final EpgUpdateManager epgManager = this.epgManager;
                Log.w("EpgUpdateManager", "stop epg auto update");
                // Stops EPG auto update: removes pending message 1, unregisters the dispatcher
                // receiver, cancels the refresh alarm and clears the cached EPG data before the
                // manager is dropped.
                epgManager.handler.removeMessages(1);
                epgManager.context.unregisterReceiver(epgManager.dispatcherReceiver);
                epgManager.setRefreshAlarm(false);
                epgManager.lastUpdateTime = 0L;
                epgManager.epgJson = null;
                epgManager.registered = true;
                if (this.epgManager.epgList != null) {
                    this.epgManager.epgList.clear();
                }
                this.epgManager = null;
            }
            if (this.netCache != null) {
                final NetworkManager netCache = this.netCache;
                // Done under postLock, the same lock that startSession takes to unpause.
                synchronized (netCache.postLock) {
                    netCache.paused = true;
                    if (netCache.bulkThread != null) {
                        netCache.bulkThread.shutdown();
                        netCache.bulkThread = null;
                    }
                    netCache.reset();
                    if (netCache.pendingRequests != null) {
                        netCache.pendingRequests.clear();
                    }
                }
                this.netCache = null;
            }
            if (this.loader != null) {
                final MediaFileManager loader = this.loader;
                // Deletes the ad and channel XML cache directories and clears the shared
                // CacheStore. The loader's context gives the cache path, so this runs before the
                // loader is nulled.
                ImageFileUtils.deleteFileOrDir(loader.context.getCacheDir().getAbsolutePath() + "/ad/");
                CacheStore.getInstance().clearCache();
                ImageFileUtils.deleteFileOrDir(loader.context.getCacheDir().getAbsolutePath() + "/xml/cnl/");
                this.loader = null;
            }
            if (this.dataCache != null) {
                this.dataCache.flush();
            }
            if (this.storage != null) {
                this.storage.close();
            }
        }
        // From here on the cleanup runs on every call, whatever the session count.
        if (this.loadedList != null) {
            this.loadedList.clear();
            this.loadedList = null;
        }
        clearPage();
        clearOverlay();
        clearBanner();
        clearAdInfo();
        clearTrackInfo();
        clearHeader();
        clearStateInfo();
        if (this.adCache != null) {
            final ChannelCache adCache = this.adCache;
            adCache.clear();
            synchronized (adCache) {
                adCache.channels = null;
                adCache.programs = null;
            }
            this.adCache = null;
        }
        // These lazily built values are nulled so that the next getter call rebuilds them;
        // getConfig will then hand out a new empty config.
        this.userAgent = null;
        this.appInfo = null;
        this.deviceInfo = null;
        this.playerConfig = null;
    }

    /**
     * Launches StartupTask once per instance, and only when the network is ready. A call made
     * without a network leaves startupDone false, so a later call can still launch it.
     */
    public static void startStartupTask() {
        if (instance != null && NetworkCheck.isNetworkReady(instance.context) && !instance.startupDone) {
            instance.startupDone = true;
            new StartupTask().execute(new Void[0]);
        }
    }

    /**
     * Returns the current counter and then raises it, so the ids run 0, 1, 2 and so on. Without an
     * instance it returns 0 and counts nothing.
     */
    public static int nextId() {
        int refCount = 0;
        if (instance != null) {
            refCount = instance.refCount;
            ++instance.refCount;
        }
        return refCount;
    }

    /**
     * Delivers the loaded list to each queued listener in order, then clears the queue. If no list
     * has loaded yet, the listeners stay queued for a later call.
     */
    final synchronized void dispatchListLoaded() {
        if (this.listenerList != null && this.loadedList != null) {
            for (int i = 0; i < this.listenerList.size(); ++i) {
                ((ListCallback) this.listenerList.get(i)).onListLoaded(this.loadedList);
            }
            this.listenerList.clear();
        }
    }

    public static Context getContext() {
        return (instance != null) ? instance.context : null;
    }

    /**
     * The first call builds the instance and runs the one-time setup, and later calls ignore the
     * context and config passed in. Every call registers the receivers if needed, starts a CPU
     * probe thread and adds a session.
     */
    public static void init(final Context context, final PlayerConfig playerConfig) {
        Log.i("GalmevelEnvironment", "GalmevelPlayerSDK-Version" + "1." + "1.15");
        synchronized (PlayerEnvironment.lock) {
            if (PlayerEnvironment.instance == null) {
                PlayerEnvironment.instance = new PlayerEnvironment(context);
                instance.playerConfig = playerConfig;
                final PlayerEnvironment instance = PlayerEnvironment.instance;
                if (instance.context == null) {
                    throw new NullPointerException();
                }
                Analytics.tracker = AnalyticsTracker2.getInstance(instance.context);
                Analytics.tracker.reportAppStart();
                AnalyticsFacade.analytics = new AnalyticsTracker(instance.context);
                AnalyticsFacade.analytics.trackAppStart();
                ApiUrls.initUrls(instance.context);
                instance.channelKey = "Cp_List";
                // dataCache and storage are the singletons taken in the constructor; they get the
                // context here.
                instance.dataCache.init(instance.context);
                instance.storage.open(instance.context);
                // Fills the user-agent cache early so later callers get the stored string.
                getUserAgent();
                // The last login day is stored as today's midnight
                final SharedPreferences sharedPreferences = instance.context.getSharedPreferences("adLogin", 0);
                final Calendar instance2 = Calendar.getInstance();
                // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
                instance2.set(11, 0);
                instance2.set(12, 0);
                instance2.set(13, 0);
                instance2.set(14, 0);
                final long timeInMillis = instance2.getTimeInMillis();
                // Writes only when the key is missing or holds another day, so repeated starts on
                // the same day write nothing.
                if (!sharedPreferences.contains("lastLogin")) {
                    final SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putLong("lastLogin", timeInMillis);
                    edit.commit();
                }
                else if (sharedPreferences.getLong("lastLogin", 0L) != timeInMillis) {
                    final SharedPreferences.Editor edit2 = sharedPreferences.edit();
                    edit2.putLong("lastLogin", timeInMillis);
                    edit2.commit();
                }
                instance.adCache = new ChannelCache();
                // Restores the social login accounts on a background thread.
                new PreloadTask(instance).execute(new Void[0]);
                final EpgUpdateManager epgManager = getEpgManager();
                final long currentTimeMillis = System.currentTimeMillis();
                // Auto update is restarted when there is no EPG data, when the last request is
                // more than 20 minutes old (1200000 ms), or when the manager is marked registered.
                if (epgManager.epgJson == null || (epgManager.lastRequestTime > 0L && currentTimeMillis - epgManager.lastRequestTime > 1200000L) || epgManager.registered) {
                    Log.w("EpgUpdateManager", "restart epg auto update");
                    epgManager.setRefreshAlarm(true);
                }
                epgManager.registered = false;
                // The app icon id is saved into the config and passed to the push service together
                // with the app key.
                instance.playerConfig.iconResourceId = context.getApplicationInfo().icon;
                PushMessageService.startPushServiceWithAppKey(context, instance.playerConfig.appKey, instance.playerConfig.iconResourceId);
            }
            // The flag keeps repeated init calls from registering the same receivers twice.
            if (!instance.receiversRegistered) {
                instance.context.registerReceiver(instance.videoReceiver, new IntentFilter("galmevel.Media.VideoEngine"));
                instance.context.registerReceiver(instance.audioReceiver, new IntentFilter("galmevel.Media.AudioEngine"));
                instance.receiversRegistered = true;
            }
            // A new probe thread starts on every init; it does no work once its results are cached
            // or cpuInfoDone is set.
            new CpuInfoThread().start();
            instance.startSession();
        }
    }

    /**
     * Does nothing without an instance. Otherwise it reports the exit to both analytics paths and
     * unregisters the receivers. It then sets the session count to 1 so that stopSession tears
     * down the shared resources, and finally drops the context and the instance.
     */
    public static void release() {
        synchronized (PlayerEnvironment.lock) {
            if (PlayerEnvironment.instance != null) {
                // getInstance returns the tracker started in init.
                Analytics.tracker = AnalyticsTracker2.getInstance(getContext());
                Analytics.tracker.reportAppExit();
                if (Analytics.tracker != null) {
                    Analytics.tracker.release();
                    Analytics.tracker = null;
                }
                AnalyticsFacade.analytics.trackExit();
                if (PlayerEnvironment.instance.receiversRegistered) {
                    PlayerEnvironment.instance.context.unregisterReceiver(PlayerEnvironment.instance.videoReceiver);
                    PlayerEnvironment.instance.context.unregisterReceiver(PlayerEnvironment.instance.audioReceiver);
                    PlayerEnvironment.instance.receiversRegistered = false;
                }
                PlayerEnvironment.instance.sessionCount = 1;
                PlayerEnvironment.instance.stopSession();
                PlayerEnvironment.instance.context = null;
                PlayerEnvironment.instance = null;
            }
        }
    }

    /**
     * Reads the CacheStore singleton directly, so it works with or without an instance.
     */
    public static ArrayList getCachedChannels() {
        return CacheStore.getInstance().getEntries();
    }

    public static void clearOverlay() {
        overlayView = null;
        overlayParams = null;
        overlayCount = 0;
    }

    public static int getOverlayState() {
        return overlayState;
    }

    public static boolean getOverlayFlag() {
        return overlayFlag;
    }

    public static ViewGroup getOverlayView() {
        return overlayView;
    }

    public static int getOverlayCount() {
        return overlayCount;
    }

    static RelativeLayout.LayoutParams getOverlayParams() {
        return overlayParams;
    }

    public static void clearBanner() {
        bannerView = null;
        bannerParams = null;
    }

    public static ViewGroup getBannerView() {
        return bannerView;
    }

    public static RelativeLayout.LayoutParams getBannerParams() {
        return bannerParams;
    }

    public static void clearHeader() {
        headerInfo = null;
    }

    public static Availability getHeaderInfo() {
        return headerInfo;
    }

    public static void clearStateInfo() {
        stateInfo = null;
    }

    public static StateInfo getStateInfo() {
        return stateInfo;
    }

    public static void setPlayerTag(final String playerTag) {
        PlayerEnvironment.playerTag = playerTag;
    }

    public static void clearPage() {
        pageView = null;
        pageParams = null;
    }

    public static ViewGroup getPageView() {
        return pageView;
    }

    public static RelativeLayout.LayoutParams getPageParams() {
        return pageParams;
    }

    public static void clearAdInfo() {
        adInfo = null;
    }

    public static AdInfo getAdInfo() {
        return adInfo;
    }

    public static void clearTrackInfo() {
        trackInfo = null;
    }

    public static TrackInfo getTrackInfo() {
        return trackInfo;
    }

    /**
     * Ignored when there is no instance. Channels with source type 1 hand the launch to
     * NetworkCheck.checkNetworkThen through an ActivityAdCallback, and other types launch at once.
     */
    public static void showAd(final Activity activity, final ChannelInfo channelInfo) {
        synchronized (PlayerEnvironment.lock) {
            if (PlayerEnvironment.instance != null) {
                if (channelInfo.getSourceType() == 1) {
                    NetworkCheck.checkNetworkThen(activity, new ActivityAdCallback(activity, channelInfo));
                }
                else {
                    showAdDirect(activity, channelInfo);
                }
            }
        }
    }

    static void showAdDirect(final Activity activity, final ChannelInfo channelInfo) {
        if (PlayerLauncher.launchPlayer(channelInfo, null, activity) == 0) {
        }
    }

    /**
     * Fetches the video list outside the lock. Under the lock it caches each channel and looks up
     * its DChannel in the cache's programs map, keyed by the id as a string, so id 42 looks up
     * "42". A channel with no entry, or a null map, adds null, so the result keeps one entry per
     * fetched channel, in order.
     */
    public static ArrayList getAdList() {
        final ArrayList list = new ArrayList();
        final ArrayList videoList = UserUtils.getVideoList(getNetCache());
        synchronized (PlayerEnvironment.lock) {
            if (videoList != null && PlayerEnvironment.instance != null) {
                for (final ChannelInfo channelInfo : (ArrayList<ChannelInfo>) videoList) {
                    PlayerEnvironment.instance.adCache.cacheChannel(channelInfo);
                    final ChannelCache adCache = PlayerEnvironment.instance.adCache;
                    final int id = channelInfo.id;
                    DChannel channelAd;
                    if (adCache.programs != null) {
                        channelAd = (DChannel) adCache.programs.get(String.valueOf(id));
                    }
                    else {
                        channelAd = null;
                    }
                    list.add(channelAd);
                }
            }
        }
        return list;
    }

    public static PlaylistInfo getPlaylistInfo() {
        synchronized (PlayerEnvironment.lock) {
            return (PlayerEnvironment.instance != null) ? PlayerEnvironment.instance.playlistInfo : null;
        }
    }

    /**
     * Takes the CacheStore and AdDatabase singletons and builds the receivers and list callback
     * bound to this instance; init does the registering and opening.
     */
    private PlayerEnvironment(final Context context) {
        this.refCount = 0;
        this.dataCache = CacheStore.getInstance();
        this.storage = AdDatabase.getInstance();
        this.channelJson = null;
        this.pendingList = null;
        this.loadedList = null;
        this.sessionCount = 0;
        this.receiversRegistered = false;
        this.startedFlag = false;
        this.startupDone = false;
        this.listCallback = new ListLoadCallback(this);
        this.videoReceiver = new VideoEngineReceiver(this);
        this.audioReceiver = new AudioEngineReceiver(this);
        this.context = context;
    }

    public final void setPendingList(final ArrayList pendingList) {
        this.pendingList = pendingList;
    }
}
