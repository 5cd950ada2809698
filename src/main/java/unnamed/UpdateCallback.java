/*
 * Drives the update UI from download events. Progress goes to the dialog. Completion is reposted
 * to the manager's handler, which then either asks the user to allow unknown sources or starts the
 * install. Failure dismisses the dialog and sends message 0, so UpdateHandler shows the retry
 * alert.
 */
package unnamed;

import android.app.AlertDialog;
import android.provider.Settings;

import galmevel.btv.R;

final class UpdateCallback implements UpdateListener, Runnable {
    final UpdateManager manager;
    UpdateCallback(final UpdateManager manager) {
        this.manager = manager;
    }
    @Override
    public final void onProgress(int value) {
        if (manager.progressDialog != null) {
            manager.progressDialog.setProgress(value);
        }
    }
    @Override
    public final void onComplete() {
        // Called on the download thread; the prompt or the install runs on the main thread.
        manager.handler.post(this);
    }
    @Override
    public final void run() {
        // Cleared first so that startDownload accepts a new request whichever branch follows.
        manager.downloading = false;

        // 判断是否允许安装未知来源
        int enabled = 0;
        try {
            // If the setting is absent, the exception is swallowed and enabled stays 0, which is
            // read as not allowed.
            enabled = Settings.Secure.getInt(UpdateManager.activity.getContentResolver(), "install_non_market_apps");
        } catch (Settings.SettingNotFoundException ex) {}
        // With enabled == 0 and a live, non-finishing activity, the prompt is shown. Any non-zero
        // value, or a null or finishing activity, goes straight to installApk.
        if (UpdateManager.activity != null && !UpdateManager.activity.isFinishing() && enabled == 0) {
            new AlertDialog.Builder(UpdateManager.activity).setMessage(UpdateManager.activity.getString(R.string.update_message)).setCancelable(false)
                    .setNegativeButton(UpdateManager.activity.getString(R.string.exit), new ExitClickListener2(this))
                    .setPositiveButton(UpdateManager.activity.getString(R.string.ok), new SettingsClickListener(this)).create().show();
        } else {
            UpdateManager.installApk(); // 安装应用
        }
    }
    @Override
    public final void onFailure() {
        manager.downloading = false;
        manager.progressDialog.dismiss();
        manager.handler.sendEmptyMessage(0);
    }
}
