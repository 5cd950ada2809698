/*
 * Dismisses the dialog, starts a background stop of the audio service when a binder is bound, and
 * exits the activity at once without waiting for that stop.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.AudioActivity;

/**
 * dialog listener that stops the service playback and leaves the activity
 * 
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {
	final PlayUrlTask owner;

	RetryDialogListener(PlayUrlTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (AudioActivity.getServiceBinder(this.owner.activity) != null)
			new RemoteStopTask(this).execute(new Void[0]);
		this.owner.activity.exit();
	}
}
