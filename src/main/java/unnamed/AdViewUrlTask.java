/*
 * Background task that requests the first execute argument as a URL through the view's stats
 * manager, using the view's own request object from AdView.getCache.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.ad.AdView;

/**
 * 请求给定的URL
 */
public final class AdViewUrlTask extends AsyncTask {
	
	final AdView adView;
	
	private AdViewUrlTask(AdView adView) {
		super();
		this.adView = adView;
	}

	public AdViewUrlTask(AdView adView, byte unused) {
		this(adView);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		String[] temp = (String[])args;
		
		// A null or empty URL is ignored. A URL is still stored when stats is null, but it is not
		// sent.
		if (temp[0] != null && temp[0].length() > 0) {
			AdView.getCache(adView).url = temp[0];
			if (adView.stats != null) {
				adView.stats.requestString( //
						AdView.getCache(adView), null, false);
			}
		}
		
		return null;
	}
	
}
