/*
 * Background task that requests one URL, given as the first execute argument, through the shared
 * network cache and ignores the response.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.ad.AdImageView;

/**
 * 请求给定的URL
 */
public final class AdImageUrlTask extends AsyncTask {
	
	final AdImageView adView;
	
	private AdImageUrlTask(AdImageView adView) {
		super();
		this.adView = adView;
	}

	AdImageUrlTask(AdImageView adView, byte unused) {
		this(adView);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		String[] temp = (String[])args;
		
		// A null or empty URL sends nothing.
		if (temp[0] != null && temp[0].length() > 0) {
			// The request object is the shared one from getImageCache(). Its url is set before
			// requestString reads it.
			AdImageView.getImageCache().url = temp[0];
			if (PlayerEnvironment.getNetCache() != null) {
				NetworkManager cache = PlayerEnvironment.getNetCache();
				cache.requestString(AdImageView.getImageCache(), null, false);
			}
		}
		
		return null;
	}
	
}
