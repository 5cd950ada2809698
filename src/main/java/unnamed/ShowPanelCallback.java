/*
 * Makes the owner's bottom bar visible again when the share window closes.
 */
package unnamed;

import android.view.View;

final class ShowPanelCallback implements ShareStateToggle {
	final PlayerControlView owner;

	ShowPanelCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void closeWindow() {
		owner.bottomLayout.setVisibility(View.VISIBLE);
	}
}
