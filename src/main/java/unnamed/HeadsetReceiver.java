/*
 * Reacts to broadcasts in two independent steps. For action_type 5 it clears the app's playing
 * flag. On a headset plug event it sets the music stream to the activity's saved volume and passes
 * that volume to the controller.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import galmevel.MediaPlay.VideoActivity;

/**
 * 插上耳机或者拔掉耳机触发事件
 * @brief 处理插上耳机或者拔掉耳机触发事件的回调方法
 * @ingroup PlayInterface
 */
public final class HeadsetReceiver extends BroadcastReceiver {
	final VideoActivity activity;
	
	public HeadsetReceiver(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * @brief 插上耳机或者拔掉耳机触发事件的回调方法
	 * @param context ContextWrapper的上下文环境
	 * @param intent ACTION_HEADSET_PLUG
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		AudioManager audioManager;
		int type = intent.getIntExtra("action_type", 0);
		// This check runs for every received intent, whatever its action.
		if (type == 5 && PlayerEnvironment.getAppInfo() != null) {
			PlayerEnvironment.getAppInfo().playing = false;
		}

		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			// FLAG_REMOVE_SOUND_AND_VIBRATE keeps the volume change silent.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
					VideoActivity.getSavedVolume(activity), 
					AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

			if(VideoActivity.getController(activity) != null) {
				VideoActivity.getController(activity).formatTime(VideoActivity.getSavedVolume(activity));
			}
		}
	}
}
