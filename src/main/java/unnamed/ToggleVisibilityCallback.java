/*
 * On success, starts loading and shows the overlay when the controller reports itself enabled;
 * otherwise it hides the menu panel.
 */
package unnamed;

final class ToggleVisibilityCallback implements VisibilityToggle {
	final PlayerControlOverlay controller;
	
	ToggleVisibilityCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onSuccess() {
		if (controller.isEnabled()) {
			controller.startLoading();
			controller.setOverlayVisible(true);
		} else {
			controller.hideMenuPanel();
		}
	}
}
