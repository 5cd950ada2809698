/*
 * Callbacks through which an AdView reports when its ad is shown, clicked or closed.
 */
package unnamed;

import galmevel.ad.AdView;

/**
 * 广告事件状态
 */
public interface AdViewListener {
	
	public void onAdShown(AdView adView);
	
	public void onAdClicked(AdView adView);
	
	public void onAdClosed(AdView adView);
	
}
