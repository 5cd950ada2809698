/*
 * Applies a brightness value taken from a broadcast to the activity's window. It stores the value
 * in CacheStore under videoscreenbrightness, inserting the key the first time and updating it
 * afterwards.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import galmevel.MediaPlay.VideoActivity;

/**
 * 调节屏幕亮度的时候触发
 * @brief 处理在调节屏幕亮度的时候的回调方法，亮度值由intent的"screenbrightness"参数传入
 * @ingroup PlayInterface
 */
public final class BrightnessReceiver extends BroadcastReceiver {
	final VideoActivity activity;
	
	public BrightnessReceiver(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * @brief 调节屏幕亮度回调方法
	 * @param context 上下文环境
	 * @param intent 通知，见说明
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra yields -1, which WindowManager treats as no override, so the system
		// brightness applies.
		float screenBrightness = intent.getFloatExtra("screenbrightness", -1);
		
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();
		// The attributes must be set back on the window for the change to take effect.
		params.screenBrightness = screenBrightness;
		activity.getWindow().setAttributes(params);
		
		if (CacheStore.getInstance().get(
				"videoscreenbrightness") == null)
			CacheStore.getInstance().put(
					"videoscreenbrightness",
					String.valueOf(screenBrightness));
		else
			CacheStore.getInstance().updateValue(
					"videoscreenbrightness",
					String.valueOf(screenBrightness));
	}
}
