/*
 * Logs the super definition event and switches the stream to level 2; the others pass 0 and 1.
 */
package unnamed;

import android.view.View;

final class SuperDefinitionClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	SuperDefinitionClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track(controller.context, "URL_LEVEL_SUPER_DEFINITION", (String) null);
		PlayerControlOverlay.switchStream(controller, 2);
	}
}
