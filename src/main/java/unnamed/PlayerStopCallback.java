/*
 * Runs when something closes. It hides the overlay of the VideoActivity, then shows the playback
 * controller only if the non-play controller is not already on screen, so the two controllers are
 * not shown together.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;

public final class PlayerStopCallback implements CloseCallback {

	final VideoActivity activity;

	public PlayerStopCallback(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClose() {
		VideoActivity.hideOverlay(this.activity);
		if (!VideoActivity.getNonPlayController(this.activity).isShown()) {
			VideoActivity.getController(this.activity).show();
		}
	}
}
