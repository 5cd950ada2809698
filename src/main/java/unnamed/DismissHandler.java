/*
 * Dismisses its dialog on a message whose what is 1, which ExistUpdateDialog.show posts after a
 * delay when auto-dismiss is on.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
    private Dialog dialog;

    public DismissHandler(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 && this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
