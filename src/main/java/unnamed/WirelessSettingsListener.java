/*
 * Dialog button handler that opens the system wireless settings screen from the held activity and
 * then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class WirelessSettingsListener implements DialogInterface.OnClickListener {
	final Activity activity;

	public WirelessSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// The no-history flag finishes the settings screen once the user leaves it, so it stays
		// off the back stack.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(i);
		dialog.dismiss();
	}
}
