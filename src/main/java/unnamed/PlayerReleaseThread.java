package unnamed;

import galmevel.MediaPlay.VideoActivity;

/**
 * 当播放器视频时，视频退出时启动的后台清理线程
 * @brief 内部类，用于在退出VideoActivity播放视频时多余数据的清理工作
 * @ingroup PlayInterface
 */
public final class PlayerReleaseThread extends Thread {
	final VideoActivity activity;
	
	private PlayerReleaseThread(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 用于在VideoActivity播放视频退出时，多余数据的清理工作
	 * @param act 播放活动类
	 * @param flag 暂无意义
	 */
	public PlayerReleaseThread(VideoActivity act, byte flag) {
		this(act);
	}

	/**
	 * @brief 清理播放的媒体资源等多余数据 
	 * @see java.lang.Thread
	 */
	@Override
	public final void run() {
		// Thread.run() does nothing here because no Runnable was passed in.
		super.run();

		if (VideoActivity.getVideoEngine(activity) != null) {
			// release engine
			VideoActivity.getVideoEngine(activity).release2();
		}
		// The activity reference is cleared after the engine shutdown, so the engine is not left
		// reachable through PlayerEnvironment.
		PlayerEnvironment.setActivityRef(null);
	}
}
