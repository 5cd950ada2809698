/*
 * Responds to onHide by calling setOverlayVisible(true) on the controller.
 */
package unnamed;

final class HideControlsCallback implements ControlsHider {
	final PlayerControlOverlay controller;
	
	HideControlsCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onHide() {
		controller.setOverlayVisible(true);
	}
}
