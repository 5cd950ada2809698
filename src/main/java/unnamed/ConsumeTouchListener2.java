/*
 * Swallows every touch on its view by returning true, so nothing reaches views behind it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener2 implements View.OnTouchListener {
	final PlayerControlOverlay controller;
	
	ConsumeTouchListener2(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		return true;
	}
}
