/*
 * Handles an exit button in a dialog. It dismisses the dialog, shows the non-play controller if
 * one exists, marks the activity finished and exit-requested, and finishes it.
 */
package unnamed;

import android.content.DialogInterface;

import galmevel.MediaPlay.VideoActivity;

/**
 * 对话框上退出按钮的响应方法
 * @brief 多层业务逻辑额外处理（关闭播放器，设为完成态）
 * @ingroup PlayInterface
 */
public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final VideoActivity activity;
	
	public ExitDialogClickListener(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 对话框上退出按钮的响应方法
	 * @see android.content.DialogInterface.OnClickListener
	 * @param dialog 要响应控件所在的对话框
	 * @param which 该控件ID，暂时无用
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		// When there is no non-play controller, the show step is skipped.
		if (VideoActivity.getNonPlayController(activity) != null) {
		    VideoActivity.getNonPlayController(activity).show();
		}
		
		VideoActivity.setFinished(activity);
		VideoActivity.setExitRequested(activity);
		activity.finish();
	}
}
