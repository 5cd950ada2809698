/*
 * Reports whether the owning player view's activity is exiting; owner.context must be an
 * AudioActivity, or the cast in isHandled throws.
 */
package unnamed;

import galmevel.MediaPlay.AudioActivity;

final class ActivityStateProvider implements ResultHandled {
	final PlayerControlView owner;

	ActivityStateProvider(PlayerControlView owner) {
		this.owner = owner;
	}
	public final boolean isHandled() {
		return ((AudioActivity) owner.context).isExiting();
	}
}
