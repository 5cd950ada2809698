/*
 * Off the UI thread, it stores a non-empty first URL in the shared static request and passes that
 * request to the network helper. The web view is not touched.
 */
package unnamed;

import android.os.AsyncTask;

final class LoadUrlTask extends AsyncTask {
	final WebPopupView owner;
	
	private LoadUrlTask(WebPopupView wpv) {
		owner = wpv;
	}

	LoadUrlTask(WebPopupView wpv, byte byte0) {
		this(wpv);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		String[] urls = (String[]) args;
		if (null != urls[0] && urls[0].length() > 0) {
			WebPopupView.sSharedState.url = urls[0];
			if (null != owner.urlHelper) {
				owner.urlHelper.requestString(WebPopupView.sSharedState, null, false);
			}
		}
		return null;
	}
}
