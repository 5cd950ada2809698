/*
 * Closes the share flow: it stops the "Share" analytics event that ShareClickListener reports,
 * hides the share controls and shows the bottom bar again.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class HideShareCallback implements ShareExitListener {
	final PlayerControlView owner;

	HideShareCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onExit() {
		Context context = owner.context;
		AnalyticsFacade.analytics.trackEventStop("Share");
		owner.setControlsVisible(false);
		owner.bottomLayout.setVisibility(View.VISIBLE);
	}
}
