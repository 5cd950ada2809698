/*
 * Passes a click on the renrenIcon of LoginShareView to renrenCallback. A null callback makes the
 * click a no-op.
 */
package unnamed;

import android.view.View;

final class RenrenClickListener implements View.OnClickListener {

	final LoginShareView owner;

	RenrenClickListener(LoginShareView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.renrenCallback != null) {
			this.owner.renrenCallback.onSelect();
		}
	}

}
