/*
 * Returning true claims every touch that reaches the popup's root layout.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener4 implements View.OnTouchListener {
	final WebPopupView owner;

	ConsumeTouchListener4(WebPopupView wpv) {
		owner = wpv;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
