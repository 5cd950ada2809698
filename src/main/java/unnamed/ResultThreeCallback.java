/*
 * Handles choice 3 on the login panel: it hides the panel, clears sharingShown, starts OAuth login
 * with client index 3 and hides the bottom bar.
 */
package unnamed;

import android.view.View;

final class ResultThreeCallback implements Level3Selector {
	final PlayerControlView owner;

	ResultThreeCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onSelect() {
		owner.loginShareView.root.setVisibility(View.GONE);
		owner.sharingShown = false;
		owner.oauthView.startLogin(3);
		owner.bottomLayout.setVisibility(View.GONE);
	}
}
