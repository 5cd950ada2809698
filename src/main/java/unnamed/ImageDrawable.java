/*
 * A BitmapDrawable that points back, through a weak reference, to the ImageLoadTask2 it was made
 * with; getTask returns null once that task is collected.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

final class ImageDrawable extends BitmapDrawable {

	private final WeakReference<ImageLoadTask2> taskRef;

	public ImageDrawable(Bitmap bitmap, ImageLoadTask2 task) {
		super((Resources)null, bitmap);
		taskRef = new WeakReference<ImageLoadTask2>(task);
	}

	public final ImageLoadTask2 getTask() {
		return taskRef.get();
	}

}
