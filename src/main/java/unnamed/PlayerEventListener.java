package unnamed;

import galmevel.MediaPlay.VideoActivity;

public final class PlayerEventListener implements TaskCallback {

	final VideoActivity activity;

	public PlayerEventListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(final int mStatus, int varCurrent, String message) {
		// Skips the dialog once the activity is finishing, so no dialog is shown on a dead window.
		if (!VideoActivity.isFinished(this.activity)) {
			this.activity.runOnUiThread(new ErrorMessagePoster(this, message));
		}
		// Hides the controller even if the dialog was skipped.
		if (VideoActivity.getController(this.activity) != null &&
				VideoActivity.getController(this.activity).updateProgress()) {
			VideoActivity.getController(this.activity).hide();
		}
	}
}
