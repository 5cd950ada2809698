/*
 * Loads a stream for one channel in the background, then starts playback or reports an error on
 * the UI thread. When the channel has no URL, doInBackground resolves streams and may update the
 * source type from the mode text. It copies the chosen URL and priority into streamItem.
 * onPostExecute, holding the activity's lock, dispatches on the source type.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.MediaPlay.VideoActivity;

import java.util.HashMap;

/**
 * 加载频道视频流播放任务
 *@brief 异步执行线程
 *@ingroup PlayInterface
 */
public final class ChannelLoadTask extends AsyncTask {
	final VideoActivity activity;
	/**
	 * Both fields are written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * afterwards.
	 */
	ChannelInfo channel;
	StreamItem streamItem;
	
	public ChannelLoadTask(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 执行异步的耗时操作，即首次视频流的获取
	 *@see android.os.AsyncTask#doInBackground
	 *@param msg 频道信息数组，其中下标为0的元素有用
	 */
	@Override
	protected final Object doInBackground(Object[] msg) {
		ChannelInfo[] param = (ChannelInfo[]) msg;
		if (param != null) {
			channel = param[0];
			// 首次视频流获取
			if (channel.stream.url == null
					|| channel.stream.url.length() == 0) {
				ChannelList channelList = PlayerLauncher.resolveChannel(channel);
				channel.sign = channelList.sign;
				// A non-numeric modeText makes parseInt throw NumberFormatException.
				if (channelList.modeText != null)
					channel.setSourceType(Integer.parseInt(channelList.modeText));
				int count = channelList.streams.size();
				if (count > 0) {
					channel.stream = (StreamItem) channelList.streams
							.get(0);
					for (int i = 0; i < count; i++) {
						if (((StreamItem) channelList.streams.get(i)).priority == 1) {
							channel.stream = (StreamItem) channelList.streams
									.get(i);
							break;
						}
					}
				}
			}
			if (channel.stream.url != null
					&& channel.stream.url.length() != 0) {
				// streamItem is set only when a stream URL is known, so a channel without one
				// leaves it null and onPostExecute reports an error.
				streamItem = new StreamItem();
				streamItem.url = channel.stream.url;
				streamItem.priority = channel.stream.priority;
				streamItem.kind = 2;
				streamItem.channelType = channel.type;
			}
		}
		return null;
	}

	/**
	 * 获取视频流后播放视频，此处是执行在UI线程中（异步操作结束后）
	 *@see android.os.AsyncTask#onPostExecute
	 *@param result 无用的参数
	 */
	@Override
	protected final void onPostExecute(Object result) {
		synchronized (VideoActivity.getLock(activity)) {
			if (streamItem == null
					|| streamItem.url == null) {
				// 视频流为空
				UserUtils.showTitledDialog(
						activity, StringResources.getString(88),
						StringResources.getString(49));
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("error_code", "error-2");
				Analytics.track(activity, "Play_Error", param);
			} else {
				// Type 2 launches the player and sends message 4 only when the result is 0. Types
				// 0, 1 and 10 send message 7, and any other type sends nothing.
				switch (channel.getSourceType()) {
				case 2: {
					int res = PlayerLauncher.launchPlayer(channel, streamItem,
							activity);
					if (res == 0) {
						VideoActivity.getHandler(activity).sendEmptyMessage(4);
					}
				}
					break;
				case 0:
				case 1:
				case 10:
					VideoActivity.getHandler(activity).sendEmptyMessage(7);
					break;
				}
				// Success returns inside the lock, so super.onPostExecute runs only on the error
				// path.
				return;
			}
		}
		super.onPostExecute(result);
	}
}
