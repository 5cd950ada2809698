/*
 * Dialog button handler that holds a VideoActivity directly rather than a VideoHandler. It sets
 * the finished and exit-requested flags, finishes the activity and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final VideoActivity activity;

	public FinishOnClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VideoActivity.setFinished(this.activity);
		VideoActivity.setExitRequested(this.activity);
		this.activity.finish();
		dialog.dismiss();
	}
}
