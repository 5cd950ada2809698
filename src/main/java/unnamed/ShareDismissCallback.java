/*
 * Closes the share window by returning to the overlay after a sign click, or, after a share click,
 * calling SharePanel.disableResetOnShow and reopening the menu.
 */
package unnamed;

final class ShareDismissCallback implements ShareStateToggle {
	final PlayerControlOverlay controller;
	
	ShareDismissCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void closeWindow() {
        if (controller.enabled) {
            controller.setOverlayVisible(true);
        } else {
			SharePanel.disableResetOnShow();
            controller.showMenu(true);
        }
	}
}
