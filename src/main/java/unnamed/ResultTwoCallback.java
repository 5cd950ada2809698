/*
 * Handles choice 2 on the login panel: it hides the panel, clears sharingShown, starts OAuth login
 * with client index 2 and hides the bottom bar.
 */
package unnamed;

import android.view.View;

final class ResultTwoCallback implements Level2Selector {
	final PlayerControlView owner;

	ResultTwoCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onSelect() {
		owner.loginShareView.root.setVisibility(View.GONE);
		owner.sharingShown = false;
		owner.oauthView.startLogin(2);
		owner.bottomLayout.setVisibility(View.GONE);
	}
}
