/*
 * When its popup window is dismissed, stops the "playing_Favorite" timing and makes the overlay
 * visible again.
 */
package unnamed;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PlayerControlOverlay controller;
	
	PopupDismissListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onDismiss() {
		AnalyticsFacade.analytics.trackEventStop("playing_Favorite");
		controller.setOverlayVisible(true);
	}
}
