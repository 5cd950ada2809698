/*
 * Reports the result as handled exactly when the hosting VideoActivity is in its finished state;
 * the context must be that activity.
 */
package unnamed;

import galmevel.MediaPlay.VideoActivity;

final class IsFullscreenCheck implements ResultHandled {
	final PlayerControlOverlay controller;
	
	IsFullscreenCheck(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final boolean isHandled() {
		return ((VideoActivity)controller.context).isFinishedState();
	}
}
