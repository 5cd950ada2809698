/*
 * Runnable that, while the ad view is shown, drops the current ad, removes its container and posts
 * the view's hide task from getHideTask again 10 s later.
 */
package unnamed;

import android.view.View;

import galmevel.ad.AdImageView;

/**
 * 隐藏广告
 */
public final class AdImageHideRunnable implements Runnable {
	
	final AdImageView adView;
	
	private AdImageHideRunnable(AdImageView adView) {
		this.adView = adView;
	}

	public AdImageHideRunnable(AdImageView adView, byte unused) {
		this(adView);
	}

	@Override
	public final void run() {
		if (adView.isShown()) {
			AdItem info = (AdItem)adView.data;
			// A null ad or one with a nonzero duration is removed. A duration of 0 leaves the ad
			// in place and schedules nothing.
			if (info == null || info.duration != 0) {
				adView.data = null;
				View container = AdImageView.getContainer(adView);
				adView.removeView(container);
				Runnable checkTask = AdImageView.getHideTask(adView);
				adView.postDelayed(checkTask, 1000 * 10);
			}
		}
	}
	
}
