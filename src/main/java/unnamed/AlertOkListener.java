/*
 * Button handler for the alert dialog: pressing it only dismisses the dialog and has no other
 * effect.
 */
package unnamed;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
  final private CustomChromeClient parent;

  AlertOkListener(CustomChromeClient p) {
    parent = p;
  }

  @Override
  final public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
