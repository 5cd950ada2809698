/*
 * Click handler that shows the play control in place of the pause control, using the item pair
 * first and the button pair as fallback. It then posts message 10008 to the overlay's handler;
 * HideAltPanelListener does the opposite swap.
 */
package unnamed;

import android.view.View;

/**
 * swaps the pause control for the play control and notifies the overlay handler
 */
final class ShowAltPanelListener implements View.OnClickListener {
	final PlayerControlOverlay activity;
	ShowAltPanelListener(PlayerControlOverlay activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (activity.pauseItem != null && activity.playItem != null) {
			activity.pauseItem.setVisibility(View.GONE);
			activity.playItem.setVisibility(View.VISIBLE);
		}
		else if (activity.pauseButton != null && activity.playButton != null) {
			activity.pauseButton.setVisibility(View.GONE);
			activity.playButton.setVisibility(View.VISIBLE);
		}
		activity.messageHandler.sendEmptyMessage(10008);
	}
}
