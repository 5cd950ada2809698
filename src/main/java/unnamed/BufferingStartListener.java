/*
 * Runs when the LoadingView reports an event. It first marks the VideoActivity as needing a seek.
 * If playback is already ready, it posts message 200034 to the activity's handler; otherwise it
 * makes the loading view visible.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.LoadingView;

public final class BufferingStartListener implements LoadingViewAction {

	final VideoActivity activity;

	public BufferingStartListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void apply(LoadingView view) {
		VideoActivity.setNeedsSeek(this.activity, true);
		if (VideoActivity.isPlaybackReady(this.activity)) {
			VideoActivity.getHandler(activity).sendEmptyMessage(200034);
		} else {
			// 0 is View.VISIBLE.
			view.setVisibility(0);
		}
	}
}
