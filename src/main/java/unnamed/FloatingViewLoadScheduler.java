/*
 * Runnable that starts a new FloatingViewAdLoader for the view every time it runs, with no
 * condition.
 */
package unnamed;

import galmevel.ad.FloatingView;

/**
 * 加载浮动广告
 */
public final class FloatingViewLoadScheduler implements Runnable {
	
	final FloatingView view;
	public FloatingViewLoadScheduler(FloatingView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		new FloatingViewAdLoader(view).execute();
	}
	
}
