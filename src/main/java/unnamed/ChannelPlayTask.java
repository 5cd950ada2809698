/*
 * Runs the pre-play steps for the current channel on a background thread. It stamps the play time
 * in CacheStore, then in play mode 0 looks for a cached sign or requests one. A sign that is found
 * is saved and message 17 is sent. Without one, an empty SignInfo goes to fetchVideoPrice, and
 * message 5 or 17 follows depending on the result.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import galmevel.MediaPlay.VideoActivity;

/**
 * 频道播放任务处理异步线程
 * @brief 内部类，异步线程，用于处理要播放频道的视频内容
 * @ingroup PlayInterface
 */
public final class ChannelPlayTask extends AsyncTask {
	final VideoActivity activity;

	private ChannelPlayTask(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * @param act 播放活动类
	 * @param flag 暂无意义
	 */
	ChannelPlayTask(VideoActivity act, byte flag) {
		this(act);
	}

	/**
	 * 处理要播放频道的视频内容
	 * @see android.os.AsyncTask
	 * @param params 未使用
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// update play time in database
		if (!CacheStore.getInstance().updatePlayTime(
				VideoActivity.getChannel(activity),
				System.currentTimeMillis() / 1000)) {
			// A failed update is only logged, and the task continues.
			Log.e("VideoActivity",
					"update channel play_time failed .");
		}

		if (VideoActivity.getPlayMode(activity) == 0) {
			SignInfo sign = PlayerLauncher.getCachedSign(
					VideoActivity.getChannel(activity),
					UserUtils.getCurrentChannelId());
			// The network request is made only on a cache miss.
			if (sign == null) {
				// no cached sign, request one for the channel
				sign = PlayerLauncher.requestSign(
						VideoActivity.getChannel(activity),
						UserUtils.getCurrentChannelId(),
						UserUtils.getUserCredit(),
						PlayerEnvironment.getNetCache());
			}
			VideoActivity.setPlayer(activity, sign);
			
			if (VideoActivity.getPlayer(activity) != null) {
				CacheStore.getInstance().saveSignInfo(
						VideoActivity.getPlayer(activity),
						VideoActivity.getChannel(activity));

				VideoActivity.getHandler(activity).sendEmptyMessage(17);
				return null;
			} else {
				// A fresh SignInfo is installed and passed to fetchVideoPrice.
				VideoActivity.setPlayer(activity, new SignInfo());
				if (PlayerLauncher.fetchVideoPrice(
						VideoActivity.getChannel(activity),
						VideoActivity.getPlayer(activity),
						PlayerEnvironment.getAppInfo(),
						PlayerEnvironment.getNetCache())) {
					// After a successful price fetch, a positive videoCount sends message 5, and
					// zero or less sends message 17.
					if (VideoActivity.getChannel(activity).videoCount > 0) {
						VideoActivity.getHandler(activity).sendEmptyMessage(5);
					} else {
						VideoActivity.getHandler(activity).sendEmptyMessage(17);
					}
					return null;
				} else {
					VideoActivity.getHandler(activity).sendEmptyMessage(17);
				}
			}
		}
		
		// Reached for play modes other than 0, which send no message, and after a failed price
		// fetch, which has already sent message 17.
		super.onPostExecute(null);
		return null;
	}
}
