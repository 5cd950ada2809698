/*
 * Watches connectivity changes and asks the user whether to keep playing when the active network
 * becomes mobile after being a different type. The first event while the activity's started flag
 * is set only records the network type name and clears the flag. Later events compare against that
 * recorded name. The positive button exits playback, and the negative button only dismisses the
 * dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import galmevel.MediaPlay.VideoActivity;

/**
 * 当网络切换到手机网络后，出现对话框供选择是否继续播放
 * @brief 内部类，处理当网络状况改变后，出现对话框供选择是否继续播放的业务逻辑和回调等
 * @ingroup PlayInterface
 */
public final class NetworkChangeReceiver extends
		BroadcastReceiver {
	final VideoActivity activity;
	/**
	 * Set when the dialog is shown and not reset in this class, so each receiver shows the prompt
	 * at most once.
	 */
	private boolean dialogShown = false;
	/**
	 * 上次网络类型，手机还是wifi等
	 * @brief 用来判断是否发生本质上的网络类型改变
	 */
	private String lastNetworkType;

	private NetworkChangeReceiver(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 指定了外部类对象，用于网络状况改变后的业务逻辑和回调方法中使用，目前主要用于对话框中“确定”和“取消”按钮的点击事件的回调
	 * @param act 播放活动类
	 * @param flag 暂无意义
	 */
	public NetworkChangeReceiver(
			VideoActivity act, byte flag) {
		this(act);
	}

	/**
	 * 处理网络改变事件
	 * @see android.content.BroadcastReceiver#onReceive
	 * @param context 上下文环境
	 * @param intent 网络变化的通知
	 * @attention 首次收到时只记录当前网络类型，之后网络切换到手机网络时弹出对话框
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectionManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectionManager
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (VideoActivity.isStarted(activity)) {
					lastNetworkType = networkInfo.getTypeName();
					VideoActivity.clearStarted(activity);
				} else {
					// lastNetworkType is not updated here, so each event is compared with the name
					// recorded at start. A recorded WIFI followed by mobile shows the dialog,
					// while mobile followed by mobile does not.
					if (!dialogShown
							&& lastNetworkType != null
							&& !lastNetworkType
									.equals(networkInfo
											.getTypeName())
							&& networkInfo.getTypeName()
									.equalsIgnoreCase("mobile")) {
						dialogShown = true;
						AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
						dialog.setTitle(
								StringResources.getString(15))
								.setMessage(
										StringResources.getString(25))
								.setCancelable(false)
								.setPositiveButton(
										StringResources.getString(26),
										new NetworkDialogExitListener(this))
								.setNegativeButton(StringResources.getString(27),
										new NetworkDialogCancelListener(this));
						dialog.create().show();
					}
				}
			}
		}
	}
}
