package unnamed;

import android.content.DialogInterface;

/**
 * 处理ChannelInitTask中视频流地址为空时的错误对话框
 * @brief 关闭对话框并退出播放界面
 * @ingroup PlayInterface
 */
final class PlayErrorListener implements DialogInterface.OnClickListener {
	final ChannelInitTask task;
	PlayErrorListener(ChannelInitTask task) {
		this.task = task;
	}

	/**
	 * @brief 错误对话框按钮的回调方法
	 * @see android.content.DialogInterface.OnClickListener
	 * @param dialog 要响应控件所在的对话框
	 * @param id 该控件的ID，无意义，请忽略
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
		// This closes the dialog and finishes the activity, the same as ConnectErrorListener.
		task.activity.finish();
	}
}
