/*
 * Receives the result of a task and reacts on the UI thread. It shows the message in a dialog
 * unless the activity is already finished. It then posts a second runnable that hides the
 * controller when updateProgress returns true. Both runnables go through runOnUiThread in that
 * order, so the dialog is created before the controller is hidden.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;

public final class PlayerEventListener implements TaskCallback {

	final VideoActivity activity;

	public PlayerEventListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final int mStatus, int varCurrent, String message) {
		if (!VideoActivity.isFinished(this.activity)) {
			// The finished check runs on the calling thread, before posting, so no dialog is
			// queued for an activity already marked finished.
			this.activity.runOnUiThread(new ErrorMessagePoster(this, message));
		}
		// Hides the controller on the UI thread, even if the dialog was skipped.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (VideoActivity.getController(activity) != null &&
						VideoActivity.getController(activity).updateProgress()) {
					VideoActivity.getController(activity).hide();
				}
			}
		});
	}
}
