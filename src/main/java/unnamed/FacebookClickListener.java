/*
 * Passes a click on the facebookIcon of LoginShareView to facebookCallback. When that callback is
 * null, the click is ignored.
 */
package unnamed;

import android.view.View;

final class FacebookClickListener implements View.OnClickListener {

	final LoginShareView owner;

	FacebookClickListener(LoginShareView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.facebookCallback != null) {
			this.owner.facebookCallback.onSelect();
		}
	}
}
