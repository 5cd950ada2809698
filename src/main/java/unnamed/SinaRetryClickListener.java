/*
 * Passes a click on the sinaRetryIcon of LoginShareView to sinaRetryCallback. A null callback
 * makes the click a no-op.
 */
package unnamed;

import android.view.View;

final class SinaRetryClickListener implements View.OnClickListener {

	final LoginShareView owner;

	SinaRetryClickListener(LoginShareView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.sinaRetryCallback != null) {
			this.owner.sinaRetryCallback.onSelect();
		}
	}
	
}
