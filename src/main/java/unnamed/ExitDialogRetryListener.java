/*
 * Positive button of the dialog that VideoHandler shows for message 16. It marks the activity
 * finished and exit-requested, finishes the activity and dismisses the dialog, the same steps as
 * the message 0 dialog.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

final class ExitDialogRetryListener implements DialogInterface.OnClickListener {

	final VideoHandler handler;

	ExitDialogRetryListener(VideoHandler handler) {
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
