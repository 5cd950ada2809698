/*
 * Click handler that passes every click on its view to the held AdImageView's notifyLoaded method.
 */
package unnamed;

import android.view.View;

import galmevel.ad.AdImageView;

/**
 * 广告的关闭事件
 */
public final class AdImageCloseListener implements View.OnClickListener {
	
	final AdImageView adView;
	
	public AdImageCloseListener(AdImageView adView) {
		this.adView = adView;
	}
	
	@Override
	public final void onClick(View v) {
		adView.notifyLoaded();
	}
	
}
