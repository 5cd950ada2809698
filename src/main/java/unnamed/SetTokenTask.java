/*
 * Background task that passes its first string parameter to AnalyticsFacade.setAppKey, then logs
 * success once the call returns.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import galmevel.push.PushMessageService;

public final class SetTokenTask extends AsyncTask<String, Void, Void> {

	final PushMessageService service;

	private SetTokenTask(PushMessageService parent) {
		service = parent;
	}

	/**
	 * The byte argument is ignored; it only selects this public constructor over the private one.
	 */
	public SetTokenTask(PushMessageService parent, byte marker) {
		this(parent);
	}

	@Override
	protected Void doInBackground(String... params) {
		AnalyticsFacade.setAppKey(service.getApplicationContext(), params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.i("PushMessageService", "PushService set token success");
	}

}
