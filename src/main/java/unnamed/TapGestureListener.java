package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap toggles the owning media controller's controls and consumes the event.
 */
final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MediaController owner;

	TapGestureListener(MediaController ctrl) {
		owner = ctrl;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		MediaController.toggleControls(owner);
		return true;
	}
}
