/*
 * Runnable that sets the given drawable as the background of the listener's floating view.
 * FloatingViewImageListener posts it, so the change runs on the UI thread.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class FloatingViewBackgroundRunnable implements Runnable {
	
	final FloatingViewImageListener listener;
	final Drawable drawable;
	FloatingViewBackgroundRunnable(FloatingViewImageListener listener, Drawable drawable) {
		this.listener = listener;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		listener.view.setBackgroundDrawable(drawable);
	}
	
}
