/*
 * When sharing is left, logs the "exitshare" event, stops the "Share" timing and calls showMenu
 * with false.
 */
package unnamed;

import java.util.Map;

final class ShareExitCallback implements ShareExitListener {
	final PlayerControlOverlay controller;
	
	ShareExitCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onExit() {
        Analytics.track(controller.context, "exitshare", (Map) null);
        AnalyticsFacade.analytics.trackEventStop("Share");
		controller.showMenu(false);
	}
}
