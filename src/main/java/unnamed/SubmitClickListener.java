/*
 * Handles the share button. Empty input shows a message and leaves the panel open. Otherwise it
 * shares only if the validator allows, and in both cases it closes through the exit listener or
 * hide().
 */
package unnamed;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	final SharePanel panel;

	SubmitClickListener(SharePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		// Must be stored here because share() reads inputText, not the field.
		this.panel.inputText = this.panel.inputEdit.getText().toString();
		if ((this.panel.inputText == null) || (this.panel.inputText.equals(""))) {
			UserUtils.showMessageDialog(this.panel.context, StringResources.getString(43));
		} else {
			if (!this.panel.validator.canShare()) {
				if (panel.finishListener != null) {
					panel.finishListener.onExit();
				} else {
					panel.hide();
				}
			} else {
				panel.share();
				if (panel.finishListener != null) {
					panel.finishListener.onExit();
				} else {
					panel.hide();
				}
			}
		}
	}
}
