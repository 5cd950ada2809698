/*
 * Share button handler: it reports a "Share" analytics event and shows the share controls, the
 * reverse of what HideShareCallback does.
 */
package unnamed;

import android.content.Context;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final PlayerControlView owner;

	ShareClickListener(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onClick(View v) {
		Context context = owner.context;
		AnalyticsFacade.trackEvent("Share");
		owner.setControlsVisible(true);
	}
}
