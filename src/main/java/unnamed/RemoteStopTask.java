/*
 * Calls stop on the activity's service binder off the UI thread, reaching the activity through the
 * dialog listener and its PlayUrlTask; a RemoteException is only printed.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.RemoteException;

import galmevel.MediaPlay.AudioActivity;

/**
 * task to stop the service play
 * 
 */
final class RemoteStopTask extends AsyncTask {
	final RetryDialogListener parent;

	RemoteStopTask(RetryDialogListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			AudioActivity.getServiceBinder(this.parent.owner.activity).stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

}
