/*
 * Wraps another dialog click listener: if the check box is ticked at click time, it stores
 * showPrompt as false in the given preferences, then forwards the same dialog and button to the
 * wrapped listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

public final class PromptCheckListener implements DialogInterface.OnClickListener {
	final DialogInterface.OnClickListener listener;
	final CheckBox checkBox;
	final SharedPreferences preferences;

	public PromptCheckListener(DialogInterface.OnClickListener listener, CheckBox checkBox,
			SharedPreferences preferences) {
		this.listener = listener;
		this.checkBox = checkBox;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With no wrapped listener the click does nothing, not even saving the check box state.
		if (listener != null) {
			if (this.checkBox.isChecked()) {
				SharedPreferences.Editor edit = this.preferences.edit();
				edit.putBoolean("showPrompt", false);
				// commit writes synchronously, so the flag is stored before the wrapped listener
				// runs.
				edit.commit();
			}
			listener.onClick(dialog, which);
		}
	}
}
