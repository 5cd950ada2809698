/*
 * Logs the high definition event and switches the stream to level 1; its siblings pass 0 and 2.
 */
package unnamed;

import android.view.View;

final class HighDefinitionClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	HighDefinitionClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track(controller.context, "URL_LEVEL_HIGH_DEFINITION", (String) null);
		PlayerControlOverlay.switchStream(controller, 1);
	}
}
