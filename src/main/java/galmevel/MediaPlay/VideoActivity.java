/*
 * Runs full-screen video playback: it builds a ChannelInfo from the launching intent and creates a
 * VideoPlayerView, a loading view (NonPlayController), a control overlay, ad views and an optional
 * web popup, all inside one black RelativeLayout container. The player reports back through the
 * listener interfaces this class implements: onPlaybackReady, onBuffering, onStart2, onCompleted,
 * isInRange for errors, and onStopped or onPlaybackFinished. Numbered messages go to the
 * VideoHandler. Whenever the keyguard is not blocking input, onResume starts a ChannelInitTask.
 * onPause saves the resume position for mediaType 4 and releases the player on a background
 * thread, and onStop posts an ongoing notification for source type 1 and restores the saved
 * volume. The static accessors let the helper listeners, receivers, handler and tasks read and
 * write the private state these steps share, chiefly isFinish, needToFinish, isRelive, isPlayed
 * and the views.
 */
package galmevel.MediaPlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import galmevel.ad.AdImageView;
import galmevel.ad.FloatingHtmlView;

import java.util.HashMap;
import java.util.Random;

import unnamed.AdClickListener;
import unnamed.AdDatabase;
import unnamed.AdViewListener;
import unnamed.Analytics;
import unnamed.BackClickListener;
import unnamed.BrightnessReceiver;
import unnamed.BufferListener;
import unnamed.BufferingStartListener;
import unnamed.BulkResultCallback;
import unnamed.ChannelInfo;
import unnamed.ChannelInitTask;
import unnamed.CompletionListener;
import unnamed.ControlsClickListener;
import unnamed.CpuInfo;
import unnamed.DismissClickListener;
import unnamed.ExitDialogClickListener;
import unnamed.ExitListener;
import unnamed.FinishOnClickListener;
import unnamed.FloatingAd;
import unnamed.HeadsetReceiver;
import unnamed.HomeKeyReceiver;
import unnamed.IconAd;
import unnamed.LibLoader;
import unnamed.LoadingStartListener;
import unnamed.NetworkChangeReceiver;
import unnamed.PlaybackCallback;
import unnamed.PlayerCallback;
import unnamed.PlayerControlOverlay;
import unnamed.PlayerEnvironment;
import unnamed.PlayerEventListener;
import unnamed.PlayerReleaseThread;
import unnamed.PlayerStopCallback;
import unnamed.ShareImageReceiver;
import unnamed.SignInfo;
import unnamed.StartListener;
import unnamed.StringResources;
import unnamed.TaskCallback;
import unnamed.TextAd;
import unnamed.TimeUtils;
import unnamed.ValueFilter;
import unnamed.VideoHandler;
import unnamed.VideoPlayerView;
import unnamed.WebPopupView;

public class VideoActivity extends Activity implements PlayerCallback,
		BufferListener, CompletionListener, ValueFilter, ExitListener,
		PlaybackCallback, StartListener {
	/**
	 * Id of the ongoing notification; onStop posts with the literal 1336 and onDestroy cancels it,
	 * so all three values must stay equal.
	 */
	public static final int NOTIFY_ME_ID = 1336;
	public static final int PAUSE = 10008;
	public static final int REFRESH = 0x10000;
	public static final int RESTART = 1009;
	public static boolean enabled = true;

	/**
	 * Editor on prefs; onPause writes the playback position keyed by the stream URL, and onStopped
	 * removes that key.
	 */
	private SharedPreferences.Editor editor;

	private NetworkChangeReceiver networkChangeReceiver;

	private SignInfo signInfo;

	/**
	 * True once onPlaybackReady has run; cleared by onResume and by clearPlaybackReady.
	 */
	private boolean isPlayed;

	private AdImageView adImageView;
	private FloatingHtmlView floatingAdView;

	/**
	 * Music-stream volume captured in onCreate and refreshed by the volume keys and updateVolume;
	 * onStop writes it back when needReset is true.
	 */
	private int audioVolume;

	private ProgressBar progressBar;

	private RelativeLayout container;

	/**
	 * Loading view shown while the channel initializes; setupPlayers replaces it after clearing
	 * its ad.
	 */
	private NonPlayController loadingController;

	private PlayerControlOverlay controller;

	private VideoPlayerView player;

	private AlertDialog alertDialog;

	private ChannelInfo channel;

	/**
	 * A value of 4 marks a plain URL launch: onCreate then forces software decoding, and onPause
	 * saves the position only for this type.
	 */
	private int mediaType;
	/**
	 * play_mode extra, or 1 when the activity was launched with a data URI.
	 */
	private int mode;
	private int origin;

	private SharedPreferences prefs;

	private boolean isFinish = false;
	/**
	 * True from an unlocked onResume until the next onPause; onPause only releases the player
	 * while it is set, and isInRange only switches decoders while it is set.
	 */
	private boolean isRelive = false;
	/**
	 * Set true after every onStop and cleared on an unlocked resume; exposed through
	 * hasPlaybackFailed and setPlaybackFailed.
	 */
	private boolean isError = false;
	/**
	 * Set through setPaused and reset to false on every onPause.
	 */
	private boolean isStopped = false;
	private boolean isStarted = false;
	/**
	 * hwDecode is the current decoder choice, and lastState keeps the previous choice so
	 * setupPlayers can tell whether the player must be rebuilt.
	 */
	private boolean hwDecode = false;
	private boolean lastState = false;
	/**
	 * Replaced in onCreate by the second entry of LibLoader's library names when the hardware path
	 * is chosen.
	 */
	private String libName = "libDmplayer.so";
	/**
	 * Set through setNeedsSeek; when true, onPlaybackReady also posts message 200034.
	 */
	private boolean seekFlag = false;
	/**
	 * Lock object handed out by getLock so helpers can synchronize on a single monitor.
	 */
	private Object obj = new Object();
	
	/**
	 * When false, onDestroy clears the app-wide playing flag; onDestroy resets it to false at the
	 * end.
	 */
	public boolean keepPlaying = false;
	/**
	 * While true and the player state is 0 or 1, the back key shows a toast instead of leaving;
	 * onPlaybackReady resets it to true.
	 */
	private boolean allowExit = true;
	/**
	 * While true, onStop restores audioVolume and updateVolume ignores new values.
	 */
	public boolean needReset = true;
	/**
	 * Passed to clearAd and release so these can tell a final exit from a pause; set by every exit
	 * path.
	 */
	private boolean needToFinish = false;

	// session flag reported with the analytics events of this playback
	private String sid = "";
	/**
	 * Only set through setRunning; nothing in this class clears it.
	 */
	private boolean isRunning = false;
	private String networkType = "none";
	private WebPopupView webPopupView=null;

	/**
	 * The back key feeds the visible popup's view to this listener, so pressing back acts like a
	 * click on the popup.
	 */
	private View.OnClickListener onClickListener = new ControlsClickListener(this);
	private AdViewListener onAdListener = new AdClickListener(this);

	/**
	 * Registered in onCreate and unregistered in onDestroy; mediaButtonReceiver is registered for
	 * two filters, and its single unregisterReceiver call drops both.
	 */
	BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver(this);
	BroadcastReceiver volumeReceiver = new BrightnessReceiver(this);
	BroadcastReceiver mediaButtonReceiver = new HeadsetReceiver(this);
	View.OnClickListener onBackClickListener = new BackClickListener(this);
	/**
	 * Keeps the exit toast to one showing per loading phase; onPlaybackReady clears it.
	 */
	private boolean showToast = false;
	private TaskCallback pageListenr = new PlayerEventListener(this);
	/**
	 * Target of all numbered messages; onDestroy removes every pending message before tearing
	 * down.
	 */
	private Handler mHandler = new VideoHandler(this);
	private BulkResultCallback playerListener = new ShareImageReceiver(this);

    /**
     * The dialog cannot be cancelled, so its single button, handled by FinishOnClickListener, is
     * the only way to dismiss it.
     */
    public static void showFinishDialog(VideoActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringResources.getString(88))
                .setMessage(StringResources.getString(23))
                .setPositiveButton(StringResources.getString(13), new FinishOnClickListener(activity));
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The static accessors below expose private state to helper classes. Each setter returns the
     * value it stores, and each clear method always returns false.
     */
    public static BulkResultCallback getPlayerListener(VideoActivity activity) {
        return activity.playerListener;
    }
	
    public static boolean clearPlaybackReady(VideoActivity activity) {
        activity.isPlayed = false;
        return false;
    }
    
    public static boolean clearAllowBack(VideoActivity activity) {
        activity.allowExit = false;
        return false;
    }

    
    public static boolean isOverlayShowing(VideoActivity activity) {
        return activity.isOverlayVisible();
    }
    public static int getPlayMode(VideoActivity activity) {
        return activity.mode;
    }
    public static boolean isStarted(VideoActivity activity) {
        return activity.isStarted;
    }
    public static boolean clearStarted(VideoActivity activity) {
        activity.isStarted = false;
        return false;
    }
    public static Object getLock(VideoActivity activity) {
        return activity.obj;
    }
    public static SignInfo getPlayer(VideoActivity activity) {
        return activity.signInfo;
    }
    public static int setSavedVolume(VideoActivity activity, int n) {
        activity.audioVolume = n;
        return n;
    }
    public static ChannelInfo setChannel(VideoActivity activity, ChannelInfo channel2) {
        activity.channel = channel2;
        return channel2;
    }
    public static SignInfo setPlayer(VideoActivity activity, SignInfo objSignInfo) {
        activity.signInfo = objSignInfo;
        return activity.signInfo;
    }
    public static WebPopupView setOverlay(VideoActivity activity,
            WebPopupView overlay) {
        activity.webPopupView = overlay;
        return activity.webPopupView;
    }

    public static void hideOverlay(VideoActivity activity) {
        activity.releaseOverlay();
    }
    public static boolean setNeedsSeek(VideoActivity activity, boolean b) {
        activity.seekFlag = b;
        return activity.seekFlag;
    }

    public static NonPlayController getNonPlayController(VideoActivity activity) {
        return activity.loadingController;
    }
    
    public static boolean setPaused(VideoActivity activity, boolean b) {
        activity.isStopped = b;
        return activity.isStopped;
    }
    public static PlayerControlOverlay getController(VideoActivity activity) {
        return activity.controller;
    }
    /**
     * Public entry to the private type-name mapping used by reportView.
     */
    public static String getVideoTypeName(int i) {
        return getVideoTypeName2(i);
    }
    public static AdImageView getAdImageView(VideoActivity activity) {
        return activity.adImageView;
    }

    
    /**
     * Creates the popup on first use, gives it a close listener, and slides it in from one parent
     * height above its place over 1000 ms, drawn on top of other content.
     */
    public static void showOverlay(final VideoActivity activity){
        if (activity.webPopupView == null) {
            activity.webPopupView = new WebPopupView(activity);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
		params.addRule(13,-1);
		params.bottomMargin = (int) TypedValue.applyDimension(1,20.0f, activity.getResources().getDisplayMetrics());
		params.topMargin = (int) TypedValue.applyDimension(1,20.0f, activity.getResources().getDisplayMetrics());
		params.leftMargin = (int) TypedValue.applyDimension(1,30.0f, activity.getResources().getDisplayMetrics());
		params.rightMargin = (int) TypedValue.applyDimension(1,30.0f, activity.getResources().getDisplayMetrics());
		
        activity.webPopupView.setCloseListener(new PlayerStopCallback(activity));
        TranslateAnimation translateAnimation = new TranslateAnimation(2, 0.0f, 2,
                0.0f, 2, -1.0f, 2, 0.0f);
        translateAnimation.setZAdjustment(1);
        translateAnimation.setDuration(1000);
        activity.webPopupView.getView().startAnimation(translateAnimation);
        activity.webPopupView.show(activity.container);
        // The floating ad is made invisible so it does not show through the popup.
        if (activity.floatingAdView != null) {
            activity.floatingAdView.setVisibility(View.INVISIBLE);
        }
    }

    public static ChannelInfo getChannel(VideoActivity activity) {
        return activity.channel;
    }
    public static WebPopupView getOverlay(VideoActivity activity) {
        return activity.webPopupView;
    }
    public static RelativeLayout getRootLayout(VideoActivity activity) {
        return activity.container;
    }
    public static FloatingHtmlView getFloatingAdView(VideoActivity activity) {
        return activity.floatingAdView;
    }
    public static boolean isPlaybackReady(VideoActivity activity) {
        return activity.isPlayed;
    }
    public static Handler getHandler(VideoActivity activity) {
        return activity.mHandler;
    }
    public static boolean isPaused(VideoActivity activity) {
        return activity.isStopped;
    }
    public static int getSavedVolume(VideoActivity activity) {
        return activity.audioVolume;
    }
    public static boolean setExitRequested(VideoActivity activity) {
        activity.needToFinish = true;
        return activity.needToFinish;
    }
    public static boolean setFinished(VideoActivity activity) {
        activity.isFinish = true;
        return activity.isFinish;
    }
    public static boolean isResumed(VideoActivity activity) {
        return activity.isRelive;
    }
    public static VideoPlayerView getVideoEngine(VideoActivity activity) {
        return activity.player;
    }
    public static boolean isFinished(VideoActivity activity) {
        return activity.isFinish;
    }
    /**
     * The player is rebuilt only when none exists or when the decoder choice changed since the
     * previous call. For example, if an error in isInRange turns hwDecode from true to false, then
     * lastState (true) differs from hwDecode, and a software-decoding player replaces the old
     * surface. The control overlay is rebuilt on every call.
     */
    public static void setupPlayers(final VideoActivity activity) {
        if (activity.player == null || activity.lastState != activity.hwDecode) {
            // Recorded before the rebuild, so a second call with the same choice skips this block.
            activity.lastState = activity.hwDecode;
            if (activity.player == null || activity.player.isUseDPlayer() != activity.hwDecode) {
                activity.container.removeView(activity.player.getSurfaceView());
                // The new player gets the same six listener hookups as in onCreate, all pointing
                // back at this activity.
                activity.player = new VideoPlayerView(activity, activity.container);
                activity.player.setUseDPlayer(activity.hwDecode);
                activity.player.setBufferListener((BufferListener)activity);
                activity.player.setCompletionListener((CompletionListener)activity);
                activity.player.setErrorListener((ValueFilter)activity);
                activity.player.setPrepareListener((ExitListener)activity);
                activity.player.setStartListener((StartListener)activity);
                activity.player.setPlayerCallback((PlayerCallback)activity);
                if (activity.loadingController != null) {
                    // The old loading view's ad is cleared before the reference is replaced, so it
                    // is not left running unreferenced.
                    activity.loadingController.clearAd(activity.needToFinish);
                } 
                activity.loadingController = new NonPlayController(activity, activity.container, activity.channel);
                activity.loadingController.showBackButton();
                activity.loadingController.setOnAdListener(activity.onAdListener);
                // Here the ad-timeout listener is LoadingStartListener, while onCreate uses
                // BufferingStartListener.
                activity.loadingController.setOnAdTimeOutListener(new LoadingStartListener(activity));
                activity.loadingController.setBackButtonListener(activity.onBackClickListener);
            }
        }
        if (activity.controller != null) {
            // The old overlay is released first, so only one control overlay stays attached to the
            // container.
            activity.controller.release(activity.needToFinish);
        }
        activity.getWindow();
        // Created after the player block so that setPlayer receives the current player instance.
        activity.controller = new PlayerControlOverlay(activity, activity.mediaType, activity.container, activity.mHandler, activity.channel);
        activity.controller.setPlayer(activity.player);
        activity.controller.setVisibilityListener(activity);
        activity.controller.setAdListener(activity.onAdListener);
        activity.controller.setPageListener(activity.pageListenr);
        // The ad image and floating ad views are created and added full-size only once; later
        // calls reuse them and keep their channel.
        if (activity.adImageView == null) {
            activity.adImageView = new AdImageView(activity);
            activity.adImageView.setChannel(activity.channel);
            activity.adImageView.setOnAdListener(activity.onAdListener);
            activity.container.addView(activity.adImageView, -1, -1);
        }
        if (activity.floatingAdView == null) {
            activity.floatingAdView = new FloatingHtmlView(activity);
            activity.floatingAdView.setChannel(activity.channel);
            activity.floatingAdView.setOnAdListener(activity.onAdListener);
            activity.container.addView(activity.floatingAdView, -1, -1);
        }
    }

    public static boolean hasPlaybackFailed(VideoActivity activity) {
        return activity.isError;
    }
    public static boolean setPlaybackFailed(VideoActivity activity) {
        activity.isError = true;
        return activity.isError;
    }
    public static void removeLoadingView(VideoActivity activity) {
        activity.removeLoading();
    }
    public static boolean isRunning(VideoActivity activity) {
        return activity.isRunning;
    }

    public static String getSessionFlag(VideoActivity activity) {
        return activity.sid;
    }
    public static int getMediaType(VideoActivity activity) {
        return activity.mediaType;
    }
    public static SharedPreferences getSettings(VideoActivity activity) {
        return activity.prefs;
    }
    public static boolean setRunning(VideoActivity activity){
        activity.isRunning = true;
        return activity.isRunning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        android.media.AudioManager audioManager = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
        // Requests transient focus with no listener; onDestroy abandons focus with the same null
        // listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Remembered so that onStop can put the volume back after playback has muted the stream.
        audioVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        
        Intent intent = getIntent();
        // Without an intent the activity finishes at once, and none of the views, prefs or
        // receivers below are set up.
        if (intent == null) {
            needToFinish = true;
            finish();
        } else {

            prefs = getSharedPreferences("VOD_VIDEO_SETTING", Context.MODE_PRIVATE);
            editor = prefs.edit();
            channel = new ChannelInfo();
            // A data URI launch supplies only the URL; every other ChannelInfo field keeps its
            // default.
            if (intent.getDataString() != null) {
                mode = 1;
                mediaType = 4;
                channel.stream.url = intent.getDataString();
            } else {
                channel.stream.url = intent.getStringExtra("channel_url");
                channel.stream.level = intent.getIntExtra("channel_url_level", -1);
                channel.did = intent.getIntExtra("channel_did", -1);
                mediaType = intent.getIntExtra("media_type", 4);
                channel.recordDuration = intent.getLongExtra("channel_recordduration", -1);
                channel.recordName = intent.getStringExtra("channel_recordname");
                mode = intent.getIntExtra("play_mode", 1);
                channel.videoList = intent.getStringExtra("channel_video_list");
                channel.name = intent.getStringExtra("channel_name");
                channel.id = intent.getIntExtra("channel_id", 0);
                channel.cpId = intent.getIntExtra("channel_cpid", 0);
                channel.cpName = intent.getStringExtra("channel_cpname");
                channel.price = intent.getIntExtra("channel_price", 0);
                channel.version = intent.getLongExtra("channel_version", 0);
                channel.bVersion = intent.getLongExtra("chanel_bversion", 0);
                channel.sVersion = intent.getLongExtra("chanel_sversion", 0);
                channel.type = intent.getIntExtra("channel_type", 0);
                channel.fav = intent.getIntExtra("channel_fav", 0);
                channel.epgDate = intent.getStringExtra("channel_epg_date");
                channel.shareImageUrl = intent.getStringExtra("channel_share_image_url");
                channel.publishTime = intent.getLongExtra("channel_publish_time", 0L);
                channel.imageUrl = intent.getStringExtra("channel_image_url");
                // Missing extras fall back to the defaults given here; for example, the level and
                // did become -1, and media_type becomes 4.
                origin = intent.getIntExtra("referrer", 0);
                channel.loadingUrl = intent.getStringExtra("channel_loadingurl");
                channel.loadingVersion = intent.getLongExtra("channel_loadingVersion", 0);
                channel.loadingImageName = intent.getStringExtra("channel_loadingimgname");
                channel.identify = intent.getStringExtra("channel_identify");
                channel.outer = intent.getBooleanExtra("channel_outer", false);

            }
            // The tag is the channel name, then " by ", then a fixed suffix; for example, a name
            // "News" gives "News by " followed by that suffix.
            if (channel != null && channel.name != null) {
                String text = channel.name;
                PlayerEnvironment.setPlayerTag(new StringBuilder(text).append(" by ").append("手机电视")
                        .toString());
            }
            isPlayed = false;
            // URL playback (type 4) always uses software decoding; any other type uses hardware
            // decoding only when both LibLoader and CpuInfo agree. hwDecode starts false, so
            // lastState records false.
            if (mediaType == 4) {
                lastState = hwDecode;
                hwDecode = false;
            } else if (LibLoader.isHardwareSupported() && CpuInfo.isLibraryReady()){
                lastState = hwDecode;
                hwDecode = true;
                libName = LibLoader.getLibraryNames()[1];
            }
            IntentFilter intentfilter = new IntentFilter(
                    "galmevel.Media.VideoEngine");
            registerReceiver(homeKeyReceiver, intentfilter);

            IntentFilter intentfilter1 = new IntentFilter(
                    "setScreenBrightNess");
            registerReceiver(volumeReceiver, intentfilter1);

            IntentFilter ittentfilter2 = new IntentFilter(
                    "galmevel.Media.AudioEngine");
            registerReceiver(mediaButtonReceiver, ittentfilter2);

            IntentFilter intentfilter3 = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(mediaButtonReceiver, intentfilter3);

            // Marked started only after the receivers above are registered.
            isStarted = true;

            IntentFilter networkFilter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            // Reuses an existing receiver instead of creating a second one.
            if (networkChangeReceiver == null) {
                networkChangeReceiver = new NetworkChangeReceiver(this, (byte) 0);
            }
            registerReceiver(networkChangeReceiver, networkFilter);
            container = new RelativeLayout(this);
            container.setBackgroundColor(0xff000000);
            setContentView(container, new ViewGroup.LayoutParams(-1, -1));
            player = new VideoPlayerView(this, container);
            player.setUseDPlayer(hwDecode);
            player.setBufferListener((BufferListener)this);
            player.setCompletionListener((CompletionListener)this);
            player.setErrorListener((ValueFilter)this);
            player.setPrepareListener((ExitListener)this);
            player.setStartListener((StartListener)this);
            player.setPlayerCallback((PlayerCallback)this);
            if (loadingController != null) {
                loadingController.clearAd(needToFinish);
            }
            loadingController = new NonPlayController(this, container, channel);
            loadingController.setOnAdListener(onAdListener);
            loadingController.setOnAdTimeOutListener(new BufferingStartListener(this));
            loadingController.setBackButtonListener(onBackClickListener);
            // Posts message 1000 to the handler after 3000 ms.
            mHandler.sendEmptyMessageDelayed(1000, 3000);
            // Runs after the channel fields are filled, because the analytics event reads its id,
            // name, URL, type and identify.
            reportView();
            if (PlayerEnvironment.getPlaylistInfo() != null) {
                PlayerEnvironment.getPlaylistInfo();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Only hides the popup, so it can be shown again; onDestroy is what destroys its web view.
     */
    private void releaseOverlay() {
        if (webPopupView != null) {
            webPopupView.hide();
        }
    }

    private boolean isOverlayVisible() {
        if (webPopupView != null) {
            return webPopupView.isVisible();
        }
        return false;
    }

    /**
     * Ignored while needReset is true, so the value onStop restores is not overwritten by later
     * changes.
     */
    public final void updateVolume(int n) {
        if (!needReset) {
            audioVolume = n;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: a visible popup is dismissed through the click listener;
        // during player states 0 or 1 with allowExit set, a toast is shown once and the key is
        // consumed; then the controller may consume it; otherwise the exit flags are set and super
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOverlayVisible()) {
                if (webPopupView != null) {
                    onClickListener.onClick(webPopupView.getView());
                }
                
                return true;
            } 
            if (player != null && 
                    (player.getState() == 0 || player.getState() == 1)
                    &&  allowExit) {
                if (!showToast) {
                    showToast = true;
                    Toast.makeText(this, StringResources.getString(45), Toast.LENGTH_SHORT)
                    .show();
                }
                return true;
            } else if (controller != null && controller.handleKeyEvent(keyCode, event)) {
            return true;
            } 
            needToFinish = true;
            isFinish = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (loadingController != null && loadingController.isShown()) {
                return true;
            } else if (controller != null && controller.handleKeyEvent(keyCode, event)) {
                return true;
            } else {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
                switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioVolume = currentVolume;
                if (controller != null) {
                    controller.formatTime(currentVolume);
                }
                return true;
            }
        } else if (controller != null && controller.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The up events of the volume keys are consumed too, so they never reach the default
        // volume handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // isActive is true only when no loading view, popup, share panel or weibo panel covers the
        // player and state info exists; in that case the controller's active flag follows the
        // overlay view's visibility. loadingController and controller must be non-null here,
        // because they are dereferenced without checks.
        boolean isActive;
        
        if (!loadingController.isShown()
                && !isOverlayVisible()
                && !isOverlayVisible()
                && !controller.isSharePanelShown()
                && !controller.isWeiboShown()
                && PlayerEnvironment.getStateInfo() != null) {
            if (PlayerEnvironment.getOverlayView() != null) {
                controller.setActive(PlayerEnvironment.getOverlayView().getVisibility() == View.VISIBLE);
            }
            isActive = true;
        } else {
            isActive = false;
        }
        // Only ACTION_UP (1) is handled here; every other action goes to the default handling.
        if (event.getAction() == 1) {
            if (!loadingController.isShown()
                    && !isOverlayVisible()
                    && !controller.isSharePanelShown()
                    && !controller.isWeiboShown()) {
                if (!isActive) {
                    controller.handleTouch(event);
                }
                // When updateProgress returns false, the ad image is shown. When it returns true,
                // the ad image is hidden and the touch time is stamped on the controller.
                if (!controller.updateProgress()) {
                    adImageView.setVisibility(View.VISIBLE);
                } else {
                    adImageView.setVisibility(View.INVISIBLE);
                    controller.lastTouchTime = System.currentTimeMillis();
                }
            }
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are removed first, so none run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        isFinish = true;
        if (PlayerEnvironment.getPlaylistInfo() != null) {
            PlayerEnvironment.getPlaylistInfo();
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        if (!keepPlaying && PlayerEnvironment.getAppInfo() != null) {
            PlayerEnvironment.getAppInfo().playing = false;
        }
        if (PlayerEnvironment.getLoader() != null) {
            // Deletes the cached SignPic.png file through the shared loader.
            PlayerEnvironment.getLoader().removeFile("SignPic.png");
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the ongoing notification that onStop may have posted.
        notificationManager.cancel(1336);
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(mediaButtonReceiver);
        unregisterReceiver(volumeReceiver);
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        if (loadingController != null) {
            loadingController.hide();
        }
        loadingController = null;
        keepPlaying = false;
        // The popup is fully torn down here: it is hidden, removed from the container, its web
        // view is destroyed, and the reference is nulled.
        if (webPopupView != null) {
            webPopupView.hide();
            container.removeView(webPopupView.getView());
            webPopupView.destroyWebView();
            webPopupView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is committed synchronously under the stream URL key; for example, position
        // 125 for URL u is stored as u=125. Only mediaType 4 with a known position is saved.
        if (player != null && player.hasPosition() && mediaType == 4) {
            int seconds = player.getCurrentPosition();
            editor.putInt(channel.stream.url, seconds).commit();

        }
        isStopped = false;
        if (controller != null) {
            controller.hide();
        }
        releaseOverlay();
        
        // Release work runs only after an unlocked resume, so a pause that follows a locked resume
        // does not release the player a second time.
        if (isRelive) {
            isRelive = false;
            // The stop event carries the session flag created in reportView, so it pairs with the
            // earlier View event.
            Analytics.track(this, "player_stop", sid);
            (new PlayerReleaseThread(this, (byte) 0)).start();
            if (controller != null) {
                controller.release(needToFinish);
            }

            if (PlayerEnvironment.getBannerView() != null) {
                // The banner is removed only if this container is its parent; the shared banner is
                // cleared only when the activity is exiting.
                if (container != null
                        && PlayerEnvironment.getBannerView().getParent() == container) {
                    container.removeView(PlayerEnvironment.getBannerView());
                }

                if (needToFinish) {
                    PlayerEnvironment.clearBanner();
                }
            }

            if (loadingController != null) {
                loadingController.clearAd(needToFinish);
            }

        }
        // RESULT_OK is set on every pause, whatever the playback outcome.
        setResult(RESULT_OK);
        if (PlayerEnvironment.getPlaylistInfo() != null) {
            PlayerEnvironment.getPlaylistInfo();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (PlayerEnvironment.getPlaylistInfo() != null) {
            PlayerEnvironment.getPlaylistInfo();
        }
    }

    @Override
    protected void onStop() {
        // The notification is posted only when the activity is not finishing, the source type is 1
        // and a URL exists. Tapping it relaunches this activity with just the URL and the media
        // type.
        if (!isFinish && channel != null && channel.getSourceType() == 1
                && channel.stream.url != null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                NotificationManager notificationManager;
                Notification notification;
                Intent intent;
                PendingIntent pendingintent;
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                intent = new Intent(this, VideoActivity.class);
                intent.putExtra("channel_url", channel.stream.url);
                intent.putExtra("media_type", mediaType);
                intent.setFlags(0x20000000);
                pendingintent = PendingIntent.getActivity(this, 0, intent,
                        0x8000000 | PendingIntent.FLAG_IMMUTABLE);
                notification = new Notification.Builder(this).setSmallIcon(packageInfo.applicationInfo.icon)
                        .setWhen(System.currentTimeMillis()).setContentTitle(PlayerEnvironment.getAppInfo().title)
                        .setContentText(StringResources.getString(47)).setContentIntent(pendingintent).build();
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.tickerText = StringResources.getString(42);
                notificationManager.notify(1336, notification);
            }
        }
        // Puts back the volume recorded before playback muted the stream in onPlaybackReady.
        if (needReset) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
                    audioVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        super.onStop();
        // Every stop marks the playback as failed until the next unlocked resume clears the flag.
        isError = true;
        if (PlayerEnvironment.getPlaylistInfo() != null) {
            PlayerEnvironment.getPlaylistInfo();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();     
        if (PlayerEnvironment.getPlaylistInfo() != null) {
            PlayerEnvironment.getPlaylistInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        // On a locked screen nothing happens; the work runs on the resume that follows unlocking.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            isRelive = true;
            isError = false;
            isPlayed = false;
            
            if (controller != null) {
                controller.hideAll();
                controller.hide();
            }
            if (loadingController != null) {
                // The controls are hidden and the loading view is reset and shown before the
                // ChannelInitTask starts again.
                loadingController.setProgressText(StringResources.getString(9));
                loadingController.setBackground();
                loadingController.show();
            }
            new ChannelInitTask(this, (byte) 0).execute(new Void[0]);
            if (PlayerEnvironment.getPlaylistInfo() != null) {
                PlayerEnvironment.getPlaylistInfo();
            }
        }
    }

    @Override
    public final void onPlaybackReady() {
        // Playback is ready, so the exit toast and back-key guard are reset and the handler
        // receives message 23.
        isPlayed = true;
        allowExit = true;
        showToast = false;
        needReset = true;
        mHandler.sendEmptyMessage(23);
        
        // Without a loading view (channel index 0 or less) no loading ad sets seekFlag.
        if (seekFlag || channel.index <= 0) {
            mHandler.sendEmptyMessage(200034);
        }
        // playback starts muted; the saved volume is restored in onStop
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        // For source type 1, the three ad URLs are gathered in fixed order (floating, logo,
        // title). A missing ad leaves a null entry, so the array always has three slots. The popup
        // is created if needed and loaded, but not shown here.
        if (channel.getSourceType() == 1) {
            String couplet;
            String left;
            String middle;
            String urls[];
            couplet = null;
            left = null;
            middle = null;
            FloatingAd flodingAd = AdDatabase.getInstance().selectFloatingAd(channel.id, "GALMEVEL");
            if (flodingAd != null) {
                couplet = flodingAd.adLocationUrl;
            }
            IconAd logoAd = AdDatabase.getInstance().getLogoAd(channel.id);
            if (logoAd != null) {
                left = logoAd.locationUrl;
            }
            TextAd textAd = AdDatabase.getInstance().getTitleAd(channel.id);
            if (textAd != null) {
                middle = textAd.locationUrl;
            }
            urls = new String[]{
                    couplet, left, middle
            };
            if (webPopupView == null) {
                webPopupView = new WebPopupView(this);
            }
            webPopupView.loadUrls(urls);
            return;
        }
    }

    @Override
    public final void onBuffering(int percent) {
        // When ad info is present the progress text stays as it is. Otherwise the back button is
        // shown, and the text becomes a prefix followed by the percentage; for example, 45 gives
        // the prefix followed by "45%".
        int buffered = percent;
        if (loadingController != null) {
            if (PlayerEnvironment.getAdInfo() != null) {
                PlayerEnvironment.getAdInfo();
            } else {
                loadingController.showBackButton();
                loadingController.setProgressText((new StringBuilder()).append(StringResources.getString(46)).append(buffered).append("%").toString());
            }
        }
    }

    @Override
    public final void onStopped() {
        // Sets both exit flags before finish so onPause and onStop treat this as a final exit;
        // then the saved position for this URL is deleted.
        needToFinish = true;
        isFinish = true;
        finish();
        editor.remove(channel.stream.url).commit();
    }

    @Override
    public final boolean isInRange(int what, int extra) {
        Log.e("VideoActivity", "what:" + what + " extra:" + extra);
        if (PlayerEnvironment.getAppInfo() != null) {
            PlayerEnvironment.getAppInfo().playing = false;
        }
        HashMap<String, String> trackEventMap = new HashMap<String, String>();
        trackEventMap.put("error_code_what", String.valueOf(what));
        trackEventMap.put("error_code_extra", String.valueOf(extra));
        Analytics.track(this, "Play_Error", trackEventMap);
        // Code 400 with extra -1 or 1024 to 1032 switches to software decoding and posts message
        // 12, but only while resumed. Extra 1102 is forwarded to the handler unless the activity
        // is finishing. Any other extra is ignored.
        if (what == 400) {
            switch (extra) {
            case -1:
            case 1024:
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            case 1031:
            case 1032:
                // turn hardware decoding off and notify the handler
                if (isRelive) {
                    lastState = hwDecode;
                    hwDecode = false;
                    mHandler.sendEmptyMessage(12);
                }
                break;
            case 1102:
                if (!isFinish) {
                    mHandler.sendEmptyMessage(1102);
                }
                break;
            default:
                break;
            }
        } else if (!isFinish) {
            // A recorded programme reporting extra -10 finishes the activity quietly. Every other
            // error shows a single, reused, non-cancelable dialog, and the dialog is shown again
            // only if it is not already visible.
            if (channel.recordName != null && extra == -10) {
                if (null != loadingController) {
                    loadingController.hide();
                }
                needToFinish = true;
                isFinish = true;
                finish();
            } else {
                if (alertDialog == null) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle(StringResources.getString(15))
                            .setMessage(StringResources.getString(21))
                            .setCancelable(false)
                            .setPositiveButton(StringResources.getString(8), new ExitDialogClickListener(this))
                            .setNegativeButton(StringResources.getString(22), new DismissClickListener(this));
                    alertDialog = builder.create();
                }
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        }
        return true;
    }

    @Override
    public final void onPlaybackFinished() {
        // Playback ended normally; both exit flags are set before finish, as in onStopped.
        isFinish = true;
        needToFinish = true;
        finish();
    }

    /**
     * Instance form of isFinished for callers holding the activity itself.
     */
    public final boolean isFinishedState(){
        return isFinish;
    }


    @Override
    public final void onStart2() {
        // Runs only when the loading view is hidden. A shared banner is added with its own params
        // or full-size. Without a banner, one centered wrap-content progress bar is created and
        // added only if it is not already in the container.
        if (loadingController != null && !loadingController.isShown()) {
            if (PlayerEnvironment.getBannerView() != null) {
                android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -1);
                if (PlayerEnvironment.getBannerParams() != null) {
                    container.addView(PlayerEnvironment.getBannerView(), PlayerEnvironment.getBannerParams());
                } else {
                    container.addView(PlayerEnvironment.getBannerView(), layoutparams);
                }

                if (PlayerEnvironment.getTrackInfo() != null) {
                    PlayerEnvironment.getTrackInfo();
                }

            } else {
                if (progressBar == null) {
                    progressBar = new ProgressBar(this);
                }
                if (container == null
                        || progressBar.getParent() != container) {
                    android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
                    layoutparams1.addRule(13, -1);
                    container.addView(progressBar, layoutparams1);
                }
                return;
            }
        }
    }

    @Override
    public final void onCompleted() {
        // Completion removes whichever loading indicator onStart2 added.
        removeLoading();
        
    }

    /**
     * Mirrors onStart2: the banner is detached from any parent, or else the progress bar is
     * detached. A second call finds no parent and does nothing.
     */
    private void removeLoading() {
        if (PlayerEnvironment.getBannerView() != null) {
            ViewGroup viewgroup = (ViewGroup) PlayerEnvironment.getBannerView().getParent();
            if (viewgroup != null){
                viewgroup.removeView(PlayerEnvironment.getBannerView());
            }

            if (PlayerEnvironment.getTrackInfo() != null) {
                PlayerEnvironment.getTrackInfo();
            }

        } else if (progressBar != null) {
            ViewGroup group = (ViewGroup) progressBar.getParent();
            if (group != null) {
                group.removeView(progressBar);
            }
        }
    }
    public final void reportView() {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("videoid", String.valueOf(channel.id));
        hashmap.put("videoname", channel.name);
        StringBuffer sessionbuffer = new StringBuffer();
        // The session flag is the compact timestamp followed by a random number from 0 to 9999,
        // without padding; for example, timestamp T and the number 42 give T followed by "42". It
        // is kept in sid for the later player_stop event.
        String strSessionFlag = TimeUtils.currentDateTimeCompact();
        int rint = new Random().nextInt(10000);
        sessionbuffer.append(strSessionFlag + (new StringBuffer()).append(rint).toString());
        sid = sessionbuffer.toString();
        hashmap.put("videoflag", sessionbuffer.toString());
        hashmap.put("url", channel.stream.url);
        hashmap.put("videotype", getVideoTypeName2(channel.type));
        hashmap.put("v3id", channel.identify);
        Analytics.track(this, "View", hashmap);
    }

    /**
     * Maps 1 to channel, 0 to vod and 10 to rv; any other value gives "unknown".
     */
    private static String getVideoTypeName2(int nI) {
        String strType = "unknown";
        switch (nI) {
        case 1:
            strType = "channel";
            break;
        case 0:
            strType = "vod";
            break;
        case 10:
            strType = "rv";
            break;
        }

        return strType;
    }

}
