/*
 * Cancel handler for the update progress dialog. It closes the dialog, flags any running download
 * task as cancelled, deletes that task's partial ".tmp" file, then finishes the shared update
 * activity.
 */
package unnamed;

import android.content.DialogInterface;

import java.io.File;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;
    CancelClickListener(final UpdateManager manager) {
        this.manager = manager;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();    // 关闭进度框
        // 取消下载并删除临时文件
        UpdateDownloader downloader = manager.downloader;
        // Clearing the task reference afterwards lets a later startDownload build a fresh
        // DownloadTask; the UpdateDownloader itself is kept.
        if (downloader.downloader != null) {
            downloader.downloader.cancelled = true;
            DownloadTask task = downloader.downloader;
            File file = new File(task.directory + File.separator + task.fileName + ".tmp");
            if (file.exists()) {
                file.delete();
            }
            downloader.downloader = null;
        }
        UpdateManager.activity.finish();    // 关闭activity
    }
}
