/*
 * Acts as the player's error callback and as the click listener of the error dialog it builds, so
 * the dialog's button leads back into this object. The dialog is stored on the view and reused on
 * later errors. The button's handler dismisses the dialog, then calls markStopped and then
 * handleBack on the view, in that order.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * A player error in GalmevelVideoView: the view's error listener is told and, unless playback
 * was already stopped or finished, one error dialog is shown whose button stops playback.
 */
public final class ErrorEventHandler implements ErrorListener, DialogInterface.OnClickListener {
    final GalmevelVideoView view;

    public ErrorEventHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void onError(int what, int extra) {
        ErrorListener listener = GalmevelVideoView.getErrorListener(view);
        if (listener != null) {
            listener.onError(what, extra);
        }
        // The view's listener is told even when the check below returns without a dialog.
        if (GalmevelVideoView.isFinished(view) || GalmevelVideoView.isStopped(view)) {
            return;
        }
        AlertDialog dialog = GalmevelVideoView.getDialog(view);
        // The dialog is built once per view and kept with setDialog, so later errors reuse it;
        // since it is not cancelable, only its button closes it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(view.getContext())
                    .setTitle(StringResources.getString(15))
                    .setMessage(StringResources.getString(21))
                    .setCancelable(false)
                    .setPositiveButton(StringResources.getString(8), this)
                    .create();
            GalmevelVideoView.setDialog(view, dialog);
        }
        // Repeated errors while the dialog is already up do not show it a second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GalmevelVideoView.markStopped(view);
        GalmevelVideoView.handleBack(view);
    }
}
