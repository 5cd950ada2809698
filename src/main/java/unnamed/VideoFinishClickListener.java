/*
 * Logs the "onVideoFinsh" event and calls onPlaybackFinished on the visibility listener when one
 * is set, the same action ReturnClickListener takes.
 */
package unnamed;

import android.view.View;

final class VideoFinishClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	VideoFinishClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track(controller.context, "onVideoFinsh", (String) null);
		if (controller.visibilityListener != null) {
			controller.visibilityListener.onPlaybackFinished();
		}
	}
}
