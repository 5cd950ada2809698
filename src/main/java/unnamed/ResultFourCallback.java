/*
 * Handles choice 4 on the login panel: it hides the panel, clears sharingShown, starts OAuth login
 * with client index 4 and hides the bottom bar.
 */
package unnamed;

import android.view.View;

final class ResultFourCallback implements FacebookShareCallback {
	final PlayerControlView owner;

	ResultFourCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onSelect() {
		owner.loginShareView.root.setVisibility(View.GONE);
		owner.sharingShown = false;
		owner.oauthView.startLogin(4);
		owner.bottomLayout.setVisibility(View.GONE);
	}
}
