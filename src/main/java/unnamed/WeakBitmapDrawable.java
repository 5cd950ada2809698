/*
 * BitmapDrawable that also keeps a weak reference to an ImageLoadTask. This lets a view find its
 * pending load without keeping the task alive.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class WeakBitmapDrawable extends BitmapDrawable {
	private final WeakReference taskRef;

	public WeakBitmapDrawable(Resources resources, Bitmap bitmap,
			final ImageLoadTask task) {
		super(resources, bitmap);
		taskRef = new WeakReference(task);
	}

	/**
	 * Returns null once the task has been garbage collected.
	 */
	public final ImageLoadTask getTask() {
		return (ImageLoadTask) taskRef.get();
	}
}
