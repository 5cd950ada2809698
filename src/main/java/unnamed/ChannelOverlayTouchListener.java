/*
 * Closes the favorite list when a touch ends while the favorite panel is visible, stopping both
 * list timings and sending message 10 to messageHandler.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ChannelOverlayTouchListener implements View.OnTouchListener {
	final PlayerControlOverlay controller;
	
	ChannelOverlayTouchListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && controller.favoritePanel.getVisibility() == View.VISIBLE) {
			controller.closeFavoriteList();
			AnalyticsFacade.analytics.trackEventStop("playing_allChannelList");
			AnalyticsFacade.analytics.trackEventStop("playing_Favorite");
			controller.messageHandler.sendEmptyMessage(10);
		}
		// Returning true for every event keeps touches from reaching views beneath.
		return true;
	}
}
