/*
 * Calls the view's checkReady off the UI thread. When it returns false, it clears the view's
 * background and ad data on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.ad.FloatingView;

public final class FloatingViewCheckTask extends AsyncTask {
	
	final FloatingView view;
	private FloatingViewCheckTask(FloatingView view) {
		super();
		this.view = view;
	}

	public FloatingViewCheckTask(FloatingView view, byte unused) {
		this(view);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return view.checkReady();
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		Boolean result = (Boolean)object;
		super.onPostExecute(result);
		
		// The result is unboxed here, so it must be a non-null Boolean.
		if (!result) {
			view.setBackgroundDrawable(null);
			view.data = null;
		}
	}
	
}
