/*
 * Negative button of the logout dialog: it dismisses the dialog and leaves everything else
 * unchanged.
 */
package unnamed;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener {
  final private LogoutClickListener parent;

  LogoutCancelListener(LogoutClickListener p) {
    parent = p;
  }

  @Override
  final public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
