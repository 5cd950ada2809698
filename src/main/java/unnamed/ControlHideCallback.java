/*
 * Closes the floating ad's popup and brings back the playback controller, unless the non-play
 * controller or the image ad is showing.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;

/**
 * 按下“X”，即close广告页面的时候触发
 * @brief 处理关闭FloatingView广告弹出页面的回调
 * @ingroup PlayInterface
 */
final class ControlHideCallback implements CloseCallback {
	final AdClickListener act;
	ControlHideCallback(AdClickListener act) {
		this.act = act;
	}
	
	/**
	 * @brief 按下“X”，即close广告页面的时候触发
	 * @see unnamed.CloseCallback
	 */
	@Override
	public final void onClose() {
		// The overlay is hidden in every case, before the visibility check.
		VideoActivity.hideOverlay(act.activity);
		if (!VideoActivity.getNonPlayController(act.activity).isShown()
			&& !VideoActivity.getAdImageView(act.activity).isShown()) {
		    VideoActivity.getController(act.activity).show();
		}
	}
}
