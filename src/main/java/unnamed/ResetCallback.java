/*
 * Exit callback that takes the owner player view out of sharing mode.
 */
package unnamed;

final class ResetCallback implements ExitCallback {
	final PlayerControlView owner;

	ResetCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onExit() {
		owner.setSharing(false);
	}
}
