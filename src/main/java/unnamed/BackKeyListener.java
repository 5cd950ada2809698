/*
 * Lets the back key close the favorite popup while one exists.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
	final PlayerControlOverlay controller;
	
	BackKeyListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		boolean consumed = false;
		// Returning true consumes the event; with no popup the key passes on to other handlers,
		// and both down and up events are treated alike.
		if (controller.favoritePopup != null && keyCode == KeyEvent.KEYCODE_BACK) {
			controller.favoritePopup.dismiss();
			consumed = true;
		}
		return consumed;
	}
}
