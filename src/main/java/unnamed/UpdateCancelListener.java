/*
 * Handles the update dialog's decline button. It records "updatecancel", then finishes the
 * activity for a forced update (positive isUpdate) or otherwise continues with normal view setup.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Map;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
    final CheckUpdateTask task;
	final UpgradeInfo info;
	
	UpdateCancelListener(CheckUpdateTask checkUpdateTask, UpgradeInfo info) {
		this.task = checkUpdateTask;
		this.info = info;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		Analytics.track((Context) task.activity, "updatecancel", (Map) null);
		if (info.isUpdate > 0) {
			task.activity.finish();
		} else {
			task.activity.initViews();
		}
	}
}
