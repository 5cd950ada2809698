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
        
        apkName = activity.getPackageName() + ".apk";
        apkDir = activity.getFilesDir().getAbsolutePath(); // 私有目录
    }

    public final boolean startDownload(final String dlUrl) {
        boolean success = false;
        if (!downloading && dlUrl != null && dlUrl.length() > 0) {
            if (downloader == null)
                downloader = new UpdateDownloader(dlUrl, apkDir, apkName, callback);
            
            // 显示下载进度
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(activity.getString(R.string.prompt));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setButton(activity.getString(R.string.cancel), new CancelClickListener(this));

            // 启动下载线程
            if (downloader.task == null) {
                if (!TextUtils.isEmpty(downloader.dir) && !TextUtils.isEmpty(downloader.fileName)) {
                    downloader.task = new DownloadTask(downloader.url, downloader.dir, downloader.fileName, downloader.listener);
                    if (downloader.dir != null && downloader.dir.startsWith("/data/data")) {
                        downloader.task.privateDir = true;
                    }
                    DownloadTask task = downloader.task;
                    if (!task.cancelled && task.thread == null) {
                        task.stopped = false;
                        task.thread = new DownloadThread(task, (byte) 0);
                        task.thread.start();
                    }
                } else {
                    downloader.callback.onDownloadFailed();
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
