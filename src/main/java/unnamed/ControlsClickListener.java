/*
 * A tap on the player area hides the overlay. The playback controller is shown only when neither
 * the non-play controller nor the image ad is on screen, the same rule the popup close callback
 * uses.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.VideoActivity;

/**
 * 在播放器主区域点一下的时候响应的方法
 * @brief 隐藏弹出页面，并显示AV控制条
 * @ingroup PlayInterface
 */
public final class ControlsClickListener implements View.OnClickListener {
	final VideoActivity activity;
	
	public ControlsClickListener(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * @brief 在播放器主区域点一下响应方法
	 * @see android.view.View.OnClickListener
	 * @param view 要响应的控件对象
	 */
	@Override
	public final void onClick(View view) {
		VideoActivity.hideOverlay(activity);
		if (!VideoActivity.getNonPlayController(activity).isShown()
				&& !VideoActivity.getAdImageView(activity).isShown()) {
			VideoActivity.getController(activity).show();
		}
	}
}
