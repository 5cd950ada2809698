/*
 * Switches the video between screen modes 2 and 3 when a play view exists, keeping the zoom button
 * selected in mode 2.
 */
package unnamed;

import android.view.View;

import galmevel.Media.PlayView;

final class ZoomClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	ZoomClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track(controller.context, "zoom", (String) null);
		if (controller.playView != null) {
			// The player's surface view is fetched once and kept in playView2; after that, each
			// click reuses it as playView.
			if (controller.playView2 != null) {
				controller.playView = controller.playView2;
			} else {
				controller.playView2 = (PlayView)controller.player.getSurfaceView();			
				controller.playView = controller.playView2;
			}
			// toggle between screen modes 2 and 3
			switch (controller.playView.getScreenMode()) {
				case 2:
					controller.playView.setScreenModeValidated(3);
					controller.zoomButton.setSelected(false);
				break;
				case 3:
					controller.playView.setScreenModeValidated(2);
					controller.zoomButton.setSelected(true);
				break;
				// Any other mode is left untouched, and the button state does not change.
				default:
				break;
			}
		}
	}
}
