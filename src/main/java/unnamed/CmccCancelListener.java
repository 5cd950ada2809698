/*
 * Negative button of the CMCC retry dialog: it dismisses the dialog and starts no further fetch.
 */
package unnamed;

import android.content.DialogInterface;

final class CmccCancelListener implements DialogInterface.OnClickListener {
  final private CmccLoadTask parent;

  CmccCancelListener(CmccLoadTask p) {
    parent = p;
  }

  @Override
  final public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
