/*
 * Restores the owner's bottom bar when the controls are hidden.
 */
package unnamed;

import android.view.View;

final class ShowViewCallback implements ControlsHider {
	final PlayerControlView owner;

	ShowViewCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onHide() {
		owner.bottomLayout.setVisibility(View.VISIBLE);
	}
}
