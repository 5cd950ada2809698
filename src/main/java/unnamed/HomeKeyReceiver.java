/*
 * On the broadcast, clears keepPlaying. If playback is paused, it also removes two cached image
 * files, unpauses, and starts a ChannelLoadTask for the current channel.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galmevel.MediaPlay.VideoActivity;

/**
 * 回到播放界面时重新加载频道
 * @brief 若播放已暂停，清除缓存图片并重新加载当前频道
 * @ingroup PlayInterface
 */
public final class HomeKeyReceiver extends BroadcastReceiver {
	final VideoActivity activity;
	
	public HomeKeyReceiver(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 接收广播时触发
	 * @param context 上下文环境
	 * @param intent 通知
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.keepPlaying = false;
		// When playback is not paused, clearing keepPlaying is the only effect.
		if (VideoActivity.isPaused(activity)) {
			if (PlayerEnvironment.getLoader() != null) {
				PlayerEnvironment.getLoader().removeFile(
						"HomeScreenshot.jpg");
				PlayerEnvironment.getLoader().removeFile(
						"SignPic.png");
			}
			// The paused flag is cleared before the task starts, so a repeated broadcast does not
			// start a second load.
			VideoActivity.setPaused(activity, false);
			ChannelLoadTask task = new ChannelLoadTask(activity);
			task.execute(new ChannelInfo[]{VideoActivity.getChannel(activity)});
		}
	}
}
