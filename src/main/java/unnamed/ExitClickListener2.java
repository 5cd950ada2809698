/*
 * Exit button of the unknown-sources prompt built by UpdateCallback. It dismisses the dialog and
 * finishes the shared update activity if one is set.
 */
package unnamed;

import android.content.DialogInterface;

final class ExitClickListener2 implements DialogInterface.OnClickListener {
    final UpdateCallback callback;
    ExitClickListener2(final UpdateCallback callback) {
        this.callback = callback;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (UpdateManager.activity != null)
            UpdateManager.activity.finish();    // 关闭activity
    }
}
