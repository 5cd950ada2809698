/*
 * Click handler that posts message 1009 to the overlay's handler, then shows the pause control in
 * place of the play control. It uses the item pair when both are set and the button pair
 * otherwise; ShowAltPanelListener does the reverse.
 */
package unnamed;

import android.view.View;

/**
 * notifies the overlay handler and swaps the play control for the pause control
 */
final class HideAltPanelListener implements View.OnClickListener {
	final PlayerControlOverlay activity;
	HideAltPanelListener(PlayerControlOverlay activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.messageHandler.sendEmptyMessage(1009);
		if (activity.pauseItem != null && activity.playItem != null) {
			activity.playItem.setVisibility(View.GONE);
			activity.pauseItem.setVisibility(View.VISIBLE);
		}
		else if (activity.pauseButton != null && activity.playButton != null) {
			activity.playButton.setVisibility(View.GONE);
			activity.pauseButton.setVisibility(View.VISIBLE);
		}
	}
}
