/*
 * Handles choice 1 on the login panel: it hides the panel, clears sharingShown, starts OAuth login
 * with client index 1 and hides the bottom bar.
 */
package unnamed;

import android.view.View;

final class ResultOneCallback implements Level1Selector {
	final PlayerControlView owner;

	ResultOneCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onSelect() {
		owner.loginShareView.root.setVisibility(View.GONE);
		owner.sharingShown = false;
		owner.oauthView.startLogin(1);
		owner.bottomLayout.setVisibility(View.GONE);
	}
}
