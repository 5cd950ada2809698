/*
 * Runnable that shows the stored floating HTML ad while the view is visible and then schedules its
 * hide task.
 */
package unnamed;

import galmevel.ad.FloatingHtmlView;

/**
 * 显示浮动广告
 */
public final class FloatingHtmlShowRunnable implements Runnable {
	
	final FloatingHtmlView htmlView;
	
	public FloatingHtmlShowRunnable(FloatingHtmlView htmlView) {
		this.htmlView = htmlView;
	}

	@Override
	public final void run() {
		if (htmlView.data != null && htmlView.isShown()) {
			SplashAd info = (SplashAd)htmlView.data;
			
			FloatingHtmlView.show(htmlView, info);
			
			int duration = 0;
			// A positive duration is taken as seconds, and a negative one means 10 s. A duration
			// of 0 posts the hide task with no delay.
			if (info.duration > 0) {
				duration = info.duration;
			} else if (info.duration < 0) {
				duration = 10;
			}
			Runnable hideTask = FloatingHtmlView.getHideTask(htmlView);
			htmlView.postDelayed(hideTask, duration * 1000);
		}
	}
	
}
