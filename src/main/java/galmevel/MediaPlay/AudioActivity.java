/*
 * Audio player screen that hands playback to AudioService: onCreate reads the channel from the
 * Intent extras, logs analytics, starts and binds the service, registers a broadcast receiver and
 * builds the control view. Once the binder is stored through setServiceBinder, playUrl sends URLs
 * to the service and records the query-less URL in the shared PlayerEnvironment app info. When the
 * screen stops while the service is bound and the user has not exited, an ongoing notification
 * reopens it; onResume and exit cancel it. exit stops the service and finishes.
 */
package galmevel.MediaPlay;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Random;

import galmevel.DPlayer.DPlayer;
import unnamed.Analytics;
import unnamed.AnalyticsFacade;
import unnamed.AudioActionReceiver;
import unnamed.AudioPlayerListener;
import unnamed.AudioServiceConnection;
import unnamed.ChannelInfo;
import unnamed.PlayInfo;
import unnamed.PlayUrlTask;
import unnamed.PlayerControlView;
import unnamed.PlayerEnvironment;
import unnamed.RemotePlayer;
import unnamed.StringResources;
import unnamed.TaskCallback;
import unnamed.TimeUtils;

/**
 * 音频播放界面
 *
 */
public class AudioActivity extends Activity implements PlayInfo {

	RelativeLayout rootLayout;
	private PlayerControlView engine;
	private RemotePlayer serviceBinder;
	private boolean resumed;
	private boolean exiting;
	private String currentUrl;
	private int mediaType;
	private int referrer;
	private ChannelInfo channelInfo;
	/**
	 * The static accessors above and below let helper objects such as this connection and receiver
	 * read and set this activity's private fields.
	 */
	private ServiceConnection serviceConnection = new AudioServiceConnection(this); // service连接
	private BroadcastReceiver engineReceiver = new AudioActionReceiver(this);
	private Intent serviceIntent;
	/**
	 * The same id is used to post the notification in onStop and to cancel it in onResume and
	 * exit.
	 */
	public static final int NOTIFY_ME_ID = 1337;

	public static boolean active = true;

	public static RemotePlayer setServiceBinder(AudioActivity activity, RemotePlayer remotePlayer) {
		activity.serviceBinder = remotePlayer;
		return remotePlayer;
	}

	public static ChannelInfo getChannelInfo(AudioActivity activity) {
		return activity.channelInfo;
	}

	/**播放*/
	public static void playUrl(AudioActivity activity, String url) {
	    // A null URL starts a PlayUrlTask instead of playing.
	    if (url == null) {
            new PlayUrlTask(activity, (byte) 0).execute();
        } else {
        	try {
				// Without a bound service nothing is played and currentUrl is left unchanged.
				if (activity.serviceBinder != null) {
					activity.engine.player = activity.serviceBinder;
					activity.referrer = activity.getIntent().getIntExtra("referrer", 0);
					if (url != null) {
						// 检查是否为同一频道
						boolean flag = false;
						if (PlayerEnvironment.getAppInfo() != null && PlayerEnvironment.getAppInfo().currentUrl != null) {
							String host2 = "";
							int qi = url.indexOf("?");
							if (qi > 0) {
								host2 = url.substring(0, qi);
							}
							if (!PlayerEnvironment.getAppInfo().currentUrl.equalsIgnoreCase(host2)) {
								flag = true;
							}
						} else {
							flag = true;
						}
						// Only a same-channel request while playing resets the control auto-hide;
						// the service is asked to play the URL either way.
						if (activity.serviceBinder.isPlaying() && !flag) {
						    activity.engine.resetAutoHide();
						}
						activity.serviceBinder.playUrl(url, activity.mediaType);
						activity.currentUrl = url;
						// The stored app-wide URL has its query stripped, which is the form the
						// same-channel check above compares against.
						int qi = activity.currentUrl.indexOf("?");
						if (PlayerEnvironment.getAppInfo() != null) {
							if (qi > 0) {
								PlayerEnvironment.getAppInfo().currentUrl = activity.currentUrl.substring(0, qi);
							} else {
								PlayerEnvironment.getAppInfo().currentUrl = activity.currentUrl;
							}
						}
					}
				}
			} catch (RemoteException e) {
			}
        }
	}

	public static RemotePlayer getServiceBinder(AudioActivity activity) {
		return activity.serviceBinder;
	}

	public static PlayerControlView getEngine(AudioActivity activity) {
		return activity.engine;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(null);

		rootLayout = new RelativeLayout(this);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		Intent intent = getIntent();

		channelInfo = new ChannelInfo();

		if (intent != null) {
			// Without a media_type extra the screen treats the stream as VOD_AUDIO.
			mediaType = intent.getIntExtra("media_type", DPlayer.VOD_AUDIO);
			referrer = intent.getIntExtra("referrer", 0);
			channelInfo.stream.url = intent.getStringExtra("URL");
			channelInfo.referrer = intent.getIntExtra("referrer", 0);
			channelInfo.name = intent.getStringExtra("channel_name");
			channelInfo.videoList = intent.getStringExtra("channel_video_list");
			channelInfo.id = intent.getIntExtra("channel_id", -1);
			channelInfo.type = intent.getIntExtra("channel_type", -1);
			channelInfo.cpId = intent.getIntExtra("channel_cpid", -1);
			channelInfo.cpName = intent.getStringExtra("channel_cpname");
			channelInfo.imageUrl = intent.getStringExtra("channel_image_url");
			channelInfo.epgDate = intent.getStringExtra("channel_epg_date");
			channelInfo.identify = intent.getStringExtra("channel_identify");
		}
		//统计
		HashMap<String, String> attrs = new HashMap<String, String>();
		if (channelInfo != null && channelInfo.stream != null) {
			attrs.put("Dname", channelInfo.name);
			attrs.put("videoid", channelInfo.id + "");
			attrs.put("cpid", channelInfo.cpId + "");
			attrs.put("url", channelInfo.stream.url);
			attrs.put("did", channelInfo.did+"");
			attrs.put("type","2");
		}
		Analytics.track(this, "View", attrs);
		// playId is the compact current date-time followed by a random number below 10000 with no
		// padding; onDestroy reuses it, so the start and stop events share one id.
		StringBuffer buffer = new StringBuffer();
		String nowDate = TimeUtils.currentDateTimeCompact();
		Random random = new Random();
		int num = random.nextInt(10000);
		buffer.append(nowDate + num);
		playId = buffer.toString();
		Analytics.track(this, "player_stop", attrs, playId);
		String eventId = buffer.toString();
        AnalyticsFacade.analytics.trackPlayStart(attrs, eventId);

		// Starting the service before binding keeps it running after the binding ends; only exit
		// stops it.
		serviceIntent = new Intent(this, AudioService.class);
		serviceIntent.putExtra("referrer", referrer);

		// 开启Service
		startService(serviceIntent);
		// 绑定Service
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// 接收广播
		registerReceiver(engineReceiver, new IntentFilter("galmevel.Media.AudioEngine"));

		engine = new PlayerControlView(channelInfo, this, mediaType, rootLayout);
		engine.playInfo = this;
		engine.playChannel = engineCallback;
	}

	// 播放接口实例
	private TaskCallback engineCallback = new AudioPlayerListener(this);

	private String playId = "";

	// 键盘监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes to a visible auth view, then closes sharing, then hides controls, and
		// only when none of these applies does it take the default action.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (engine.oauthView.isShown()) {
				return engine.oauthView.onKeyDown(keyCode, event);
			}
			if (engine.sharingShown) {
				engine.setSharing(false);
			} else if (engine.controlsVisible) {
				engine.setControlsVisible(false);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		setResult(RESULT_OK);
		unregisterReceiver(engineReceiver);
		unbindService(serviceConnection);
		HashMap<String, String> attrs = new HashMap<String, String>();
		if (channelInfo != null && channelInfo.stream != null) {
			attrs.put("Dname", channelInfo.name);
			attrs.put("videoid", channelInfo.id + "");
			attrs.put("cpid", channelInfo.cpId + "");
			attrs.put("url", channelInfo.stream.url);
			attrs.put("type","2");
		}
		Analytics.track(this, "player_stop", playId);
		 String eventId = playId;
		 AnalyticsFacade.analytics.trackPlayStop(eventId);

		if (engine != null) {
			engine = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// exiting is set only by exit, so leaving through exit posts no notification, while any
		// other stop with a bound service keeps a way back to playback.
		if (serviceBinder != null && !exiting) {
			// The service keeps playing in the background; this notification brings the player
			// back, and onResume or exit() cancels it.
			Notification notification = new Notification(getApplicationInfo().icon, "",
					System.currentTimeMillis());
			Intent intent = new Intent(this, AudioActivity.class);
			intent.putExtra("URL", currentUrl);
			intent.putExtra("media_type", mediaType);
			// SINGLE_TOP reuses an instance already on top of the task instead of stacking a new
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.setLatestEventInfo(this, channelInfo.name, StringResources.getString(47),
					pendingIntent);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.tickerText = StringResources.getString(42);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ME_ID, notification);
		}

		setResult(RESULT_OK);
		engine.playPauseButton.setVisibility(View.VISIBLE);
		// Removing pending message 1 first leaves only one, due 5000 ms from now.
		engine.handler.removeMessages(1);
		engine.handler.sendEmptyMessageDelayed(1, 5000L);

		engine.fullScreen = true;

		super.onStop();
	}

	@Override
	protected void onResume() {
		resumed = true;
		exiting = false;

		NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ME_ID);
		super.onResume();
		if(engine!=null) {
		    engine.initSeekBar();
            engine.refreshControls();
        }
		try {
			if (serviceBinder != null) {
				// Each resume asks the service to play currentUrl again, but only once the
				// connection has supplied the binder.
				serviceBinder.playUrl(currentUrl, mediaType);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void exit() {
		resumed = false;
		// Setting exiting before finish makes the coming onStop skip the notification.
		exiting = true;
		NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFY_ME_ID);
		stopService(serviceIntent);
		if (PlayerEnvironment.getAppInfo() != null) {
			// Clearing the shared URL makes the next playUrl treat any URL as a new channel.
			PlayerEnvironment.getAppInfo().currentUrl = null;
		}
		finish();
	}

	public final boolean isExiting() {
		return exiting;
	}

}
