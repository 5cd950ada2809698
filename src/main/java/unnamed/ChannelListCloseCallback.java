/*
 * Handles back on the channel panel: stops the "playing_allChannelList" timing, hides and resets
 * the panel, and shows the overlay again; back from any other panel is ignored.
 */
package unnamed;

final class ChannelListCloseCallback implements BackPressedListener {
	final PlayerControlOverlay controller;
	
	ChannelListCloseCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onBackPressed(final PanelController source) {
		if (source == controller.epgPanel) {
			AnalyticsFacade.analytics.trackEventStop("playing_allChannelList");
			controller.epgPanel.hide();
			controller.setOverlayVisible(true);
			controller.epgPanel.reset();
		}
	}
}
