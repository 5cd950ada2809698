/*
 * Confirm button of the logout dialog: it starts a new CmccLoadTask for the owning view, then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
  final private LogoutClickListener parent;

  LogoutConfirmListener(LogoutClickListener p) {
    parent = p;
  }

  @Override
  final public void onClick(DialogInterface dialog, int which) {
    new CmccLoadTask(parent.owner, (byte) 0).execute();
    dialog.dismiss();
  }

}
