/*
 * Runnable that, while the ad view is shown, displays the current ad, requests its third-party
 * status URL and schedules the ad's removal. If the display fails, it logs the failure and posts
 * the hide task after 10 s.
 */
package unnamed;

import android.util.Log;

import galmevel.ad.AdImageView;

/**
 * 显示广告
 */
public final class AdImageShowRunnable implements Runnable {
	
	final AdImageView adView;
	
	private AdImageShowRunnable(AdImageView adView) {
		this.adView = adView;
	}

	public AdImageShowRunnable(AdImageView adView, byte unused) {
		this(adView);
	}

	@Override
	public final void run() {
		if (adView.isShown()) {
			AdItem info = (AdItem)adView.data;
			boolean result = AdImageView.showAd(adView, info);
			if (result) {
				if (info != null) {
					if (info.thirdStatus != null && // 存在统计URL
							info.thirdStatus.length() > 0) {
						new AdImageUrlTask(adView, (byte) 0) //
								.execute(new String[] { info.thirdStatus });
					}
					
					if (info.duration != 0) {
						// A positive duration is taken as seconds, and a negative one means 10 s,
						// so -1 gives a delay of 10000 ms. A duration of 0 schedules nothing, so
						// the ad stays up.
						int time = (info.duration > 0) ? info.duration : 10;
						Runnable hideTask = AdImageView.getShowTask(adView);
						adView.postDelayed(hideTask, time * 1000);
					}
				}
			} else {
				Log.e("AdImageView", "the advertisement can't be displayed");
				Runnable checkTask = AdImageView.getHideTask(adView);
				adView.postDelayed(checkTask, 1000 * 10);
			}
		}
	}
	
}
