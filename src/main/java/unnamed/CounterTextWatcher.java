/*
 * Keeps the panel's counter in step with its input field, showing the current length over the
 * 80-character limit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class CounterTextWatcher implements TextWatcher {
	final SharePanel panel;

	CounterTextWatcher(SharePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		panel.counterView.setText(panel.textLength + "/80");
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
		panel.counterView.setText(panel.textLength + "/80");
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		// Android calls this between the other two callbacks, so afterTextChanged shows the new
		// length while beforeTextChanged still shows the previous one.
		panel.textLength = panel.inputEdit.getText().length();
	}
}
