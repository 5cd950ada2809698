/*
 * Confirm button of the unknown-sources prompt. It opens the system application settings screen
 * for a result, with request code RESULTCODE_PROMPINSTALL, then dismisses the dialog. With no
 * activity set, only the dismiss happens.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    final UpdateCallback callback;
    SettingsClickListener(final UpdateCallback callback) {
        this.callback = callback;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        if (UpdateManager.activity != null)
            UpdateManager.activity.startActivityForResult(intent, UpdateManager.RESULTCODE_PROMPINSTALL);
        dialog.dismiss();
    }
}
