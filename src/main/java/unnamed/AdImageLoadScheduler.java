/*
 * Runnable that starts a new AdImageLoadTask only when the ad view has a channel and is currently
 * shown. Otherwise it does nothing and schedules nothing further.
 */
package unnamed;

import galmevel.ad.AdImageView;

/**
 * 广告加载类（加载最新广告）
 */
public final class AdImageLoadScheduler implements Runnable {
	
	final AdImageView adView;
	
	private AdImageLoadScheduler(AdImageView adView) {
		super();
		this.adView = adView;
	}

	public AdImageLoadScheduler(AdImageView adView, byte unused) {
		this(adView);
	}

	@Override
	public final void run() {
		if (adView.channel != null && adView.isShown()) {
			new AdImageLoadTask(adView, (byte) 0).execute();
		}
	}
	
}
