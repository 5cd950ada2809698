/*
 * Handles choice 5 on the login panel: it hides the panel, clears sharingShown, starts OAuth login
 * with client index 5 and hides the bottom bar.
 */
package unnamed;

import android.view.View;

final class ResultFiveCallback implements Level5Selector {
	final PlayerControlView owner;

	ResultFiveCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onSelect() {
		owner.loginShareView.root.setVisibility(View.GONE);
		owner.sharingShown = false;
		owner.oauthView.startLogin(5);
		owner.bottomLayout.setVisibility(View.GONE);
	}
}
