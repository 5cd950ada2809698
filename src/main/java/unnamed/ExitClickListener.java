/*
 * Passes a click on the LoginShareView exit button to that view's exitCallback. When no callback
 * is set, the click does nothing.
 */
package unnamed;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	final LoginShareView owner;

	ExitClickListener(LoginShareView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.exitCallback != null) {
			this.owner.exitCallback.onExit();
		}
	}

}
