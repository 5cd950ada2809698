/*
 * Resolves the current channel and its stream URL off the UI thread, then starts playback or shows
 * an error dialog on the UI thread. For a D-channel, doInBackground swaps in the cached entry,
 * refreshing the ad list first if the cache is empty. It refreshes the channel list for source
 * type 1 and fetches a stream when the URL is empty. For source types 1 and 2 it appends a count
 * query parameter. onPostExecute acts only while the activity is resumed: a null channel gives a
 * connection dialog, a null URL gives a play-error dialog, and otherwise handler message 7 is
 * sent.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import galmevel.MediaPlay.VideoActivity;

import java.util.HashMap;

/**
 * 初始化频道类，在后台获取频道信息和视频流地址
 * @brief 内部类
 * @ingroup PlayInterface
 */
public final class ChannelInitTask extends AsyncTask {
	/**
	 * Activity whose current channel is read and replaced through static accessors throughout the
	 * task.
	 */
	final VideoActivity activity;

	private ChannelInitTask(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * @param act 播放活动类
	 * @param flag 暂无意义
	 */
	public ChannelInitTask(VideoActivity act, byte flag) {
		// The flag is unused; only the activity is stored.
		this(act);
	}

	/**
	 * 初始化频道，并获取视频流地址，耗时操作
	 * @see android.os.AsyncTask
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		if (VideoActivity.getChannel(activity).isDChannel) {
			// refresh ad cache if necessary
			int adCount = 0;
			ChannelCache adCache = PlayerEnvironment.getAdCache();
			if (adCache.channels != null) {
				adCount = adCache.channels.size();
			}
			// A missing or empty channel map triggers an ad-list fetch before the lookup below.
			if (adCount == 0) {
				PlayerEnvironment.getAdList();
			}
			
			// retrieve this channel from cache
			ChannelCache channelCache = PlayerEnvironment.getAdCache();
			// For D-channels, the channel is swapped for the cached entry under its identify; a miss
			// leaves it null, which onPostExecute reports.
			VideoActivity.setChannel(activity, channelCache.channels != null
					? (ChannelInfo) channelCache.channels.get(VideoActivity.getChannel(activity).identify)
					: null);
			// Returning early leaves the channel null, which onPostExecute reports as not found.
			if (VideoActivity.getChannel(activity) == null) {
				Log.e("VideoActivity", "Illlegal DChannelId");
				return null;
			}
			// Clearing the URL and priority of the cached entry forces a fresh stream fetch in the
			// step below.
			if(VideoActivity.getChannel(activity).stream != null) {
				VideoActivity.getChannel(activity).stream.url = null;
				VideoActivity.getChannel(activity).stream.priority = -1;
			}
		}
		
		// The channel list is refreshed only for source type 1.
		if (VideoActivity.getChannel(activity).getSourceType() == 1) {
			// now refresh channel list if necessary
			PlayerEnvironment.refreshChannelJson();
		}
		
		//  获取视频流地址
		if (VideoActivity.getChannel(activity).stream.url == null
			|| VideoActivity.getChannel(activity).stream.url.length() == 0) {
			// Only source types 1 and 10 can fill an empty URL; any other type keeps it empty.
			if (VideoActivity.getChannel(activity).getSourceType() == 1) {
				ChannelList channelList = PlayerLauncher.resolveChannel(VideoActivity.getChannel(activity));
				VideoActivity.getChannel(activity).sign = channelList.sign;
				int count = channelList.streams.size();
				if (count > 0) {
					// The first stream is the default, and the loop then takes the first stream
					// with priority 1. For priorities 0, 1, 1 the second stream is chosen.
					VideoActivity.getChannel(activity).stream = (StreamItem) channelList.streams.get(0);
					for (int i = 0; i < count; i++) {
						if (((StreamItem) channelList.streams.get(i)).priority == 1) {
							VideoActivity.getChannel(activity).stream = (StreamItem) channelList.streams.get(i);
							break;
						}
					}
				}
			} else if (VideoActivity.getChannel(activity).getSourceType() == 10) {
				// Source type 10 gets its stream from UserUtils by channel id instead of the
				// channel resolver.
				VideoActivity.getChannel(activity).stream = UserUtils.getLinkInfo(VideoActivity.getChannel(activity).id, PlayerEnvironment.getNetCache());
			}
		}
		
		// The sequence number is drawn before the type check, so every run uses one, even when no
		// URL receives it.
		String idStr = "count=" + PlayerEnvironment.nextId();
		if (VideoActivity.getChannel(activity).stream.url != null &&
			(   VideoActivity.getChannel(activity).getSourceType() == 1
			 || VideoActivity.getChannel(activity).getSourceType() == 2)) {
			// append sequence number to url
			if(VideoActivity.getChannel(activity).stream.url.indexOf("?") == -1) {
				VideoActivity.getChannel(activity).stream.url = VideoActivity.getChannel(activity).stream.url
						+ "?" + idStr;
			}
			else {
				VideoActivity.getChannel(activity).stream.url = VideoActivity.getChannel(activity).stream.url
						+ "&" + idStr;
			}
		}
		return null;
	}

	/**
	 * 初始化频道并获取视频流地址后的回调方法
	 * @see android.os.AsyncTask
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// When the activity is not resumed, the result is dropped with no dialog and no playback.
		if (VideoActivity.isResumed(activity)) {
			if (VideoActivity.getChannel(activity) == null) {
				// channel info not found
				String msgText = StringResources.getString(90);
				// The message switches to the no-network text when the network check fails.
				if (!NetworkCheck.isNetworkReady(activity
						.getApplicationContext())) {
					msgText = StringResources.getString(89);
				}
				
				// No dialog is shown on a finishing activity.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				
				// Both dialogs in this method are non-cancelable, so the only way out is the
				// button, whose listener dismisses the dialog and finishes the activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(
						StringResources.getString(88))
						.setMessage(msgText)
						.setPositiveButton(
								StringResources.getString(13),
								new ConnectErrorListener(this));
				builder.setCancelable(false);
				builder.create().show();
			} else {
				// now show this channel
				if (VideoActivity.getNonPlayController(activity) != null
					&& VideoActivity.getNonPlayController(activity).isShown()) {
					// The non-play controller is updated only while it is shown.
					VideoActivity.getNonPlayController(activity).setChannel(VideoActivity.getChannel(activity));
				}
		
				// A non-null URL starts playback, and the return skips the error path.
				if (VideoActivity.getChannel(activity).stream.url != null) {
					// start to play video
					VideoActivity.getHandler(activity).sendEmptyMessage(7);
					return;
				}
				
				// On the error path, the play-error event is tracked with code error-2 before the
				// dialog appears.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("error_code", "error-2");
				Analytics.track(activity, "Play_Error", param);
				// 视频流地址为空
				if (activity == null || activity.isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(
						StringResources.getString(88))
						.setMessage(StringResources.getString(49))
						.setPositiveButton(
								StringResources.getString(13), new PlayErrorListener(this));
				builder.setCancelable(false);
				builder.create().show();
			}
		}
	}
}
