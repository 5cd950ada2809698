/*
 * Forwards a tap on the dialog's cancel button to a DialogInterface listener with -2, the
 * platform's BUTTON_NEGATIVE code, passing the dialog as the interface.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    final ExistUpdateDialog dialog;
    final DialogInterface.OnClickListener listener;

    NegativeClickListener(ExistUpdateDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onClick(this.dialog, -2);
    }
}
