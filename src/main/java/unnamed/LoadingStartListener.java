/*
 * Runs when the LoadingView reports an event. It marks the VideoActivity as needing a seek, then
 * posts message 200034 to the handler if playback is ready, or else shows the loading view.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.LoadingView;

public final class LoadingStartListener implements LoadingViewAction {

	final VideoActivity activity;

	public LoadingStartListener(VideoActivity activity) {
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
