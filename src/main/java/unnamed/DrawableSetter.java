/*
 * Runnable posted to an ImageView so that a loaded drawable is applied on the view's own thread.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class DrawableSetter implements Runnable {
	final ImageRequest request;
	final Drawable drawable;
	final ImageView view;
	final ImageLoadCallback owner;
	DrawableSetter(ImageLoadCallback owner,
			final ImageRequest request,
			final ImageView view,
			final Drawable drawable) {
		this.owner = owner;
		this.request = request;
		this.view = view;
		this.drawable = drawable;
	}
	@Override
	public final void run() {
		// A target of 0 sets the image content; any other value replaces the view background.
		if (request.target == 0) {
			view.setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
