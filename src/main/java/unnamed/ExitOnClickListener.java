/*
 * Dialog button handler that closes the dialog and then finishes the activity given at
 * construction, so one click leaves the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class ExitOnClickListener implements
		DialogInterface.OnClickListener {
	final Activity activity;

	public ExitOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
