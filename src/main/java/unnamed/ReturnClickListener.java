package unnamed;

import android.view.View;

final class ReturnClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	ReturnClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track(controller.context, "return", null);
		// Does nothing when no exit callback is set.
		if (controller.exitCallback != null) {
			controller.exitCallback.onExit();
		}
	}
}
