/*
 * Runnable that hides the floating HTML view, clears its data so that FloatingHtmlShowRunnable
 * later does nothing, and releases the view.
 */
package unnamed;

import android.view.View;

import galmevel.ad.FloatingHtmlView;

/**
 * 隐藏浮动广告
 */
public final class FloatingHtmlHideRunnable implements Runnable {
	
	final FloatingHtmlView htmlView;
	
	public FloatingHtmlHideRunnable(FloatingHtmlView htmlView) {
		this.htmlView = htmlView;
	}

	@Override
	public final void run() {
		htmlView.setVisibility(View.INVISIBLE);
		htmlView.data = null;
		FloatingHtmlView.releaseView(htmlView);
	}
	
}
