/*
 * Click handler that makes the ad view's container invisible and sets the view's data to null, so
 * code that reads data afterwards finds no ad.
 */
package unnamed;

import android.view.View;

import galmevel.ad.AdImageView;

/**
 * 点击后隐藏广告容器
 */
public final class AdImageHideListener implements View.OnClickListener {
	
	final AdImageView adView;
	
	public AdImageHideListener(AdImageView adView) {
		this.adView = adView;
	}
	
	@Override
	public final void onClick(View v) {
		View container = AdImageView.getContainer(adView);
		container.setVisibility(View.INVISIBLE);
		adView.data = null;
	}
	
}
