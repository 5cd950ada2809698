/*
 * Stores each new EPG data reference on the controller, and calls updateEpgInfo only while the
 * controller is not released.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class WeakRefCallback extends WeakRefListener {
	final PlayerControlOverlay controller;
	
	WeakRefCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onUpdated(WeakReference weakRef) {
		controller.epgDataRef = weakRef;
		if (!controller.released) {
			controller.updateEpgInfo();
		}
	}
}
