/*
 * Retry button: it starts a fresh CmccLoadTask for the same view, because an AsyncTask can execute
 * only once, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class CmccRetryListener implements DialogInterface.OnClickListener {
  final private CmccLoadTask parent;

  CmccRetryListener(CmccLoadTask p) {
    parent = p;
  }

  @Override
  final public void onClick(DialogInterface dialog, int which) {
    new CmccLoadTask(parent.view, (byte) 0).execute();
    dialog.dismiss();
  }
}
