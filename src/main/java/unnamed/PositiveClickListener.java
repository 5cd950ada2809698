/*
 * Forwards a tap on the dialog's ok button to a DialogInterface listener with -1, the platform's
 * BUTTON_POSITIVE code, passing the dialog as the interface.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final ExistUpdateDialog dialog;
    final DialogInterface.OnClickListener listener;

    PositiveClickListener(ExistUpdateDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onClick(this.dialog, -1);
    }
}
