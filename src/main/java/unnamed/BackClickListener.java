/*
 * Handles the back control on the loading screen: it records a tracking event, marks the activity
 * as exit-requested and finished, then finishes it.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.VideoActivity;

/**
 * 点击返回时触发事件
 * @brief 处理点击返回触发事件的回调方法，退出播放界面
 * @ingroup PlayInterface
 */
public final class BackClickListener implements View.OnClickListener {
	final VideoActivity activity;
	
	public BackClickListener(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 点击返回触发的回调方法
	 * @see android.view.View.OnClickListener
	 * @param v 要响应控件对象
	 */
	@Override
	public final void onClick(View v) {
		// The event is tracked with no extra value.
		Analytics.track(activity,
				"loading_back", (String) null);
		VideoActivity.setExitRequested(activity);
		VideoActivity.setFinished(activity);
		activity.finish();
	}
}
