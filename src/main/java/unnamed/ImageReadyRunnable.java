/*
 * Posted to the target view's handler so applyBitmap runs on that view's thread with the
 * downloaded bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

final class ImageReadyRunnable implements Runnable {

	final ImageLoader	owner;
	final ImageOptions	options;
	final Bitmap		bitmap;

	ImageReadyRunnable(ImageLoader o, ImageOptions e, Bitmap b) {
		owner = o;
		options = e;
		bitmap = b;
	}

	@Override
	public final void run() {
		ImageLoader.applyBitmap(options, bitmap);
	}

}
