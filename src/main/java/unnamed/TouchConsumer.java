/*
 * Consumes every touch and does nothing else, keeping touches on its view from falling through to
 * a parent.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class TouchConsumer implements OnTouchListener {
	final SelectChannelController controller;

	TouchConsumer(SelectChannelController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
