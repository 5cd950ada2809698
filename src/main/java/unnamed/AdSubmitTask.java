/*
 * Background task that takes an ad item with a non-empty url and has the activity's overlay load
 * that url in the background. The byte flag on the package constructor is ignored.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.VideoActivity;

/**
 *  提交广告信息
 * @brief 后台线程处理提交广告信息给到服务器端
 * @ingroup PlayInterface
 */
public final class AdSubmitTask extends
		AsyncTask {
	final VideoActivity activity;
	
	private AdSubmitTask(VideoActivity act) {
		this.activity = act;
	}

	AdSubmitTask(VideoActivity act, byte flag) {
		this(act);
	}

	/**
	 * 运行广告点击提交任务
	 * @param args 广告项数组，其中下标为0的元素有用
	 */
	@Override
	protected final Object doInBackground(Object[] args) {
		AdItem[] ads = (AdItem[]) args;
		// Only element 0 of the array is read.
		if (ads != null && ads[0].url != null && ads[0].url.length() > 0) {
			VideoActivity.getOverlay(activity).loadUrlInBackground(ads[0].url);
		}

		return null;
	}
}
