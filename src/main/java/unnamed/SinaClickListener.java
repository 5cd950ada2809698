/*
 * Passes a click on the sinaIcon of LoginShareView to sinaCallback. A null callback makes the
 * click a no-op.
 */
package unnamed;

import android.view.View;

final class SinaClickListener implements View.OnClickListener {

	final LoginShareView owner;

	SinaClickListener(LoginShareView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.sinaCallback != null) {
			this.owner.sinaCallback.onSelect();
		}
	}

}
