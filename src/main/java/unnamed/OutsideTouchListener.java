/*
 * Treats every touch that reaches the picker's root as a back press, passing the controller to its
 * back listener if one is set, and always consumes the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class OutsideTouchListener implements OnTouchListener {
	final SelectChannelController controller;

	OutsideTouchListener(SelectChannelController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (controller.backListener != null)
			controller.backListener.onBackPressed(controller);
		return true;
	}
}
