package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Any single tap hides the owning media controller and consumes the event.
 */
final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MediaController owner;

	TapGestureListener(MediaController ctrl) {
		owner = ctrl;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		owner.hide();
		return true;
	}
}
