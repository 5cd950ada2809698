/*
 * Closes the panel through its exit listener when one is set, or else by hiding it, then empties
 * the input.
 */
package unnamed;

import android.view.View;

final class PanelCloseListener implements View.OnClickListener {
	final SharePanel panel;

	PanelCloseListener(SharePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		if (panel.finishListener != null) {
			panel.finishListener.onExit();
		} else {
			panel.hide();
		}
		panel.clearInput();
	}
}
