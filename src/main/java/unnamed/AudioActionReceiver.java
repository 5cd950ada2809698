/*
 * Reacts to control broadcasts by the integer extra "action_type". Value 1 refreshes the player
 * controls, restarts auto-hide and stores the channel's play time. Values 2 and 4 close the
 * activity. Any other value, including a missing extra read as 0, does nothing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galmevel.MediaPlay.AudioActivity;

/**
 * receiver used for receive the action for control 
 *
 */
public final class AudioActionReceiver extends BroadcastReceiver {

	final AudioActivity activity;

	public AudioActionReceiver(AudioActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("action_type", 0)) {
		case 1:
			if (AudioActivity.getEngine(activity) != null) {
				AudioActivity.getEngine(activity).refreshControls();
				AudioActivity.getEngine(activity).resetAutoHide();
			}
			// Play time is stored in whole seconds, so 5,999 ms becomes 5. A false result from the
			// cache is only logged.
			if ((AudioActivity.getChannelInfo(activity) != null) && (PlayerEnvironment.getDataCache() != null))
				if (!PlayerEnvironment.getDataCache().updatePlayTime(AudioActivity.getChannelInfo(activity), System.currentTimeMillis() / 1000L))
					Log.e("AudioActivity", "update channel play_time failed .");
			break;
		case 2:
			this.activity.exit();
			break;
		case 4:
			this.activity.exit();
			break;
		}

	}
}
