/*
 * Exit handler of the login panel: after a sign click it hides the panel through toggleLoginPanel;
 * otherwise it hides the panel root directly and reopens the menu.
 */
package unnamed;

import android.view.View;

final class ShareToggleCallback implements ExitCallback {
	final PlayerControlOverlay controller;
	
	ShareToggleCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onExit() {
		if (controller.enabled) {
			PlayerControlOverlay.toggleLoginPanel(controller, false);
		} else {
			controller.loginPanel.root.setVisibility(View.GONE);
			SharePanel.disableResetOnShow();
			controller.showMenu(true);
		}
	}
}
