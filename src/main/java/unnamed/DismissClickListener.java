package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

/**
 * 对话框按钮点击事件，关闭对话框
 * @brief 处理对话框按钮点击时的回调方法
 * @ingroup PlayInterface
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
	final VideoActivity activity;
	
	public DismissClickListener(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 对话框按钮点击时的回调方法
	 * @see android.content.DialogInterface.OnClickListener
	 * @param dialog 要响应控件所在的对话框
	 * @param which 该控件的ID，暂时无用
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This only closes the dialog; the activity reference is kept but not used.
		dialog.dismiss();
	}
}
