/*
 * Button handler that just dismisses its dialog; UserUtils.showTitledDialog attaches it to its
 * only button.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
