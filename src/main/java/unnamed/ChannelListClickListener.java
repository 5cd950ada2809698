/*
 * Opens the full channel panel over the player, creating it on first use, except in modes 3 and 4,
 * where only an error dialog appears.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class ChannelListClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	ChannelListClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		if (controller.mode == 3 || controller.mode == 4) {
			UserUtils.showMessageDialog(controller.context, "Error");
		} else {
			// The panel is built once, wired to the controller's back and select callbacks, and
			// added to fill rootLayout; later clicks reuse it.
			if (controller.epgPanel == null) {
				controller.epgPanel = new SelectChannelController(controller.context);
				controller.epgPanel.setBackListener(controller.adCloseCallback);
				controller.epgPanel.selectListener = controller.adCallback;
				controller.rootLayout.addView(controller.epgPanel.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// The list returned by this call is shown at once; programListener is passed in as
			// well.
			final ArrayList<ChannelInfo> channels = PlayerEnvironment.requestList(controller.programListener);
			controller.epgPanel.setItems(channels);
			AnalyticsFacade.trackEvent("playing_allChannelList");
			Analytics.track(controller.context, "playing_allChannelList", (String) null);
			controller.epgPanel.show();
			controller.epgPanel.refresh();
			// Hiding the overlay and clearing listShown leaves only the panel visible until
			// ChannelListCloseCallback or ChannelSelectCallback restores the overlay.
			controller.listShown = false;
			controller.setOverlayVisible(false);
		}
	}
}
