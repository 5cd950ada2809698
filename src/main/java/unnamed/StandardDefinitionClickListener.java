/*
 * Logs the standard definition event and switches the stream to level 0; the high and super
 * listeners pass 1 and 2.
 */
package unnamed;

import android.view.View;

final class StandardDefinitionClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	StandardDefinitionClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track(controller.context, "URL_LEVEL_STANDARD_DEFINITION", (String) null);
		PlayerControlOverlay.switchStream(controller, 0);
	}
}
