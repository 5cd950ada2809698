/*
 * Passes a click on the qqIcon of LoginShareView to qqCallback. A null callback makes the click a
 * no-op.
 */
package unnamed;

import android.view.View;

final class QqClickListener implements View.OnClickListener {

	final LoginShareView owner;

	QqClickListener(LoginShareView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (this.owner.qqCallback != null) {
			this.owner.qqCallback.onSelect();
		}
	}

}
