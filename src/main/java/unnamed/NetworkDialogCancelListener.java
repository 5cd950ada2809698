package unnamed;

import android.content.DialogInterface;

/**
 * 当网络状况改变后，出现对话框中的“取消”点击事件处理类
 * @brief 处理网络状况改变后，出现对话框中的“取消”点击事件业务逻辑和回调方法
 * @ingroup PlayInterface
 */
final class NetworkDialogCancelListener implements
		DialogInterface.OnClickListener {
	final NetworkChangeReceiver receiver;
	
	NetworkDialogCancelListener(NetworkChangeReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * 当网络状况改变后，出现对话框中的“取消”点击事件处理方法
	 * @see android.content.DialogInterface.OnClickListener
	 * @param dialog 要响应控件所在的对话框
	 * @param id 该控件ID，无意义，请忽略
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Cancel only closes the dialog; playback continues and dialogShown stays true.
		dialog.dismiss();
	}
}
