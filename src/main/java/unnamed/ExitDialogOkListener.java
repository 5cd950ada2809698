/*
 * Positive button of the dialog that VideoHandler shows for message 0. It marks the activity
 * finished and exit-requested, finishes it, and then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

final class ExitDialogOkListener implements DialogInterface.OnClickListener {

	final VideoHandler handler;

	ExitDialogOkListener(VideoHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		VideoActivity.setFinished(this.handler.activity);
		VideoActivity.setExitRequested(this.handler.activity);
		this.handler.activity.finish();
		dialog.dismiss();
	}
}
