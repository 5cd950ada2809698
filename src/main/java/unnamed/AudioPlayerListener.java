/*
 * Forwards a task result's message to a dialog on the activity's UI thread, ignoring flag and
 * code, and shows nothing once the activity is exiting.
 */
package unnamed;

import galmevel.MediaPlay.AudioActivity;

public final class AudioPlayerListener implements TaskCallback {

	final AudioActivity activity;

	public AudioPlayerListener(AudioActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(int flag, int code, String message) {
		if (!this.activity.isExiting())
			this.activity.runOnUiThread(new ShowMessageRunnable(this, message));
	}
}
