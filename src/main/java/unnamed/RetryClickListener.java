/*
 * OK button of the download-failed alert. It dismisses the dialog and calls initViews on the
 * shared activity, which must be a MainActivity or the cast throws ClassCastException.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.btv.MainActivity;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final UpdateHandler handler;
    RetryClickListener(final UpdateHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((MainActivity) UpdateManager.activity).initViews();
    }
}
