/*
 * Registered as the login-success listener; shares through the owner's share panel if that panel
 * exists.
 */
package unnamed;

final class ShareSuccessListener implements VisibilityToggle {
	final PlayerControlView owner;

	ShareSuccessListener(PlayerControlView owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess() {
		if (owner.playbackController != null)
			owner.playbackController.share();
	}
}
