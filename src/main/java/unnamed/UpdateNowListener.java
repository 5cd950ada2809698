/*
 * Handles the update dialog's accept button. It records "updateAtOnce", stores a new UpdateManager
 * on the activity and starts the download from the offered URL before dismissing the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import galmevel.btv.MainActivity;

import java.util.Map;

final class UpdateNowListener implements DialogInterface.OnClickListener {
    final CheckUpdateTask task;
    final UpgradeInfo info;
	
	UpdateNowListener(CheckUpdateTask checkUpdateTask, UpgradeInfo info) {
		this.task = checkUpdateTask;
		this.info = info;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Analytics.track((Context) task.activity, "updateAtOnce", (Map) null);
		MainActivity.setConfig(task.activity, new UpdateManager(task.activity));
		// The manager is read back through getConfig, so the download runs on the instance just
		// stored.
		MainActivity.getConfig(task.activity).startDownload(info.updateUrl);
		dialogInterface.dismiss();
	}
}
