/*
 * Request subclass that carries an image-load listener and the drawables produced for it.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class DrawableRequest extends Request {
	ImageLoadListener listener;
	Drawable[] drawables;
	private DrawableRequest() {
		super((byte) 0);
	}

	DrawableRequest(byte b) {
		this();
	}
}
