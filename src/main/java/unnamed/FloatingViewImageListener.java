/*
 * Image callback that posts the first loaded drawable to the floating view as its background. The
 * index and cache arguments are not used.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import galmevel.ad.FloatingView;

public final class FloatingViewImageListener implements ImageLoadListener {
	
	final FloatingView view;
	
	private FloatingViewImageListener(FloatingView view) {
		super();
		this.view = view;
	}

	public FloatingViewImageListener(FloatingView view, byte unused) {
		this(view);
	}

	@Override
	public final void onLoaded(int index, Object cache, Drawable[] drawables) {
		// drawables must have at least one element, and a null first entry changes nothing.
		if (drawables[0] != null) {
			Drawable background = drawables[0];
			Runnable showTask = new FloatingViewBackgroundRunnable(this, background);
			view.post(showTask);
		}
	}
	
}
