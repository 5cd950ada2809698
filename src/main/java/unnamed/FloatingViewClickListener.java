/*
 * Click handler that calls the floating view's notifyLoaded only while the view holds ad data.
 * Clicks with no ad are ignored.
 */
package unnamed;

import android.view.View;

import galmevel.ad.FloatingView;

/**
 * 点击事件
 */
public final class FloatingViewClickListener implements View.OnClickListener {
	
	final FloatingView view;
	public FloatingViewClickListener(FloatingView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View parent) {
		if (view.data != null) {
			view.notifyLoaded();
		}
	}
	
}
