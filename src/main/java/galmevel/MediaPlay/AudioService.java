/*
 * Background service that owns an AudioPlayer and exposes it to clients through a binder. onCreate
 * builds the player and registers a broadcast receiver, onBind marks the player as not in the
 * background, and onDestroy marks it background, shuts it down and unregisters the receiver.
 */
package galmevel.MediaPlay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import unnamed.ActionReceiver;
import unnamed.AudioPlayer;
import unnamed.AudioServiceBinder;
import unnamed.IAudioStub;

/**
 * 音频播放服务
 *
 */
public class AudioService extends Service {

	private String playUrl;
	private AudioPlayer engine;
	private int referrer;
	BroadcastReceiver engineReceiver = new ActionReceiver(this);

	/**
	 * onBind returns this same binder for every client.
	 */
	private IAudioStub binder = new AudioServiceBinder(this);

	public AudioService() {
	}

	public static String setPlayUrl(AudioService audioService, String url) {
		audioService.playUrl = url;
		return url;
	}

	public static AudioPlayer getEngine(AudioService audioService) {
		return audioService.engine;
	}

	public static String getPlayUrl(AudioService audioService) {
		return audioService.playUrl;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 创建Engine
		engine = new AudioPlayer(this);
		// 注册广播
		registerReceiver(engineReceiver, new IntentFilter("galmevel.Media.AudioEngine"));
	}

	@Override
	public void onDestroy() {
		if (engine != null) {
			// The player is marked background before shutdown; onBind sets the flag back to false.
			engine.setBackground(true);
			engine.shutdown();
		}
		unregisterReceiver(engineReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			// A null Intent resets referrer to 0.
			referrer = intent.getIntExtra("referrer", 0);
		} else {
			referrer = 0;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		engine.setBackground(false);
		return binder;
	}

}
