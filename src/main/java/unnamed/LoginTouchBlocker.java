/*
 * Touch listener for the LoginShareView root. It returns true for every event, so touches are
 * consumed and never reach the views under the overlay.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchBlocker implements View.OnTouchListener {

	final LoginShareView owner;

	LoginTouchBlocker(LoginShareView owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
