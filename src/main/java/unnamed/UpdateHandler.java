/*
 * Handler for the update flow, bound to the looper of the thread that constructs UpdateManager.
 * Message 0 signals a failed download and shows an alert whose OK button runs RetryClickListener;
 * other codes are ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import galmevel.btv.R;

final class UpdateHandler extends Handler {
    final UpdateManager manager;
    UpdateHandler(final UpdateManager manager) {
        this.manager = manager;
    }
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0: {    // 下载失败
                // Because the alert is not cancelable, the user can only leave through OK and the
                // retry path.
                new AlertDialog.Builder(UpdateManager.activity).setTitle(UpdateManager.activity.getString(R.string.download_failed))
                        .setMessage(UpdateManager.activity.getString(R.string.download_failed_cause))
                        .setPositiveButton(UpdateManager.activity.getString(R.string.ok), new RetryClickListener(this)).setCancelable(false).create().show();
                break;
            }
        }
    }
}
