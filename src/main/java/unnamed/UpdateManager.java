/*
 * Coordinates downloading and installing an app update for one activity. The constructor stores
 * the activity in a static field read by the dialog listeners. It also fixes the target file as
 * the package name plus ".apk" in the app's files directory. startDownload shows a progress dialog
 * and starts a DownloadThread, UpdateCallback reports progress and outcome, and installApk
 * launches the package installer on the saved file. The downloading flag blocks a second start
 * until UpdateCallback clears it on completion or failure.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import galmevel.btv.R;

import java.io.File;

public final class UpdateManager {
    /**
     * Request code used when opening application settings from the install prompt.
     */
    public static final int RESULTCODE_PROMPINSTALL = 100;
    
    static Activity activity;   // 主activity
    private static String apkName = null;   // 下载后的文件名称 
    private static String apkDir = null;    // 下载后存放的目录名称 
    UpdateDownloader downloader = null; // 下载器
    ProgressDialog progressDialog = null;   // 进度对话框
    private UpdateListener callback = new UpdateCallback(this);
    boolean downloading;    // 是否下载中
    Handler handler = new UpdateHandler(this);

    public UpdateManager(Activity activity) {
        UpdateManager.activity = activity;
        downloading = false;
        
        // These fields are static, so the most recently constructed manager decides the path that
        // installApk opens.
        apkName = activity.getPackageName() + ".apk";
        apkDir = activity.getFilesDir().getAbsolutePath(); // 私有目录
    }

    public final boolean startDownload(final String dlUrl) {
        boolean success = false;
        // A null or empty URL, or a download already running, returns false with no dialog shown.
        if (!downloading && dlUrl != null && dlUrl.length() > 0) {
            // The downloader is created once and then reused, so a later call with a different URL
            // still uses the first URL.
            if (downloader == null)
                downloader = new UpdateDownloader(dlUrl, apkDir, apkName, callback);
            
            // 显示下载进度
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(activity.getString(R.string.prompt));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setButton(activity.getString(R.string.cancel), new CancelClickListener(this));

            // 启动下载线程
            if (downloader.downloader == null) {
                if (!TextUtils.isEmpty(downloader.savePath) && !TextUtils.isEmpty(downloader.fileName)) {
                    downloader.downloader = new DownloadTask(downloader.url, downloader.savePath, downloader.fileName, downloader.callback);
                    if (downloader.savePath != null && downloader.savePath.startsWith("/data/data")) {
                        downloader.downloader.executable = true;
                    }
                    DownloadTask task = downloader.downloader;
                    // Guards against starting a second worker for a task that already has one or
                    // was cancelled.
                    if (!task.cancelled && task.worker == null) {
                        task.finished = false;
                        task.worker = new DownloadThread(task, (byte) 0);
                        task.worker.start();
                    }
                } else {
                    // An empty save path or file name reports onError instead of starting a
                    // thread. The dialog is still shown and true is returned.
                    downloader.callback.onError();
                }
            }
            downloading = true;
            progressDialog.show();
            success = true;
        }
        return success;
    }
    
    // Install apk file
    public static void installApk() {
        Intent intent = new Intent();
        String filePath = apkDir + File.separator + apkName;
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(
                Uri.fromFile(new File(filePath)),
                "application/vnd.android.package-archive");
        if (activity != null) activity.startActivity(intent);
        if (activity != null) activity.finish();  // 在安装页面关闭本应用
    }   // end installApk
}
