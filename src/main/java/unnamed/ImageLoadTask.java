/*
 * AsyncTask that loads the drawable for one ImageRequest in the background and sets it on a weakly
 * held ImageView. The constructor links the request back to this task. That link lets the view's
 * current task be compared with this one before any result is applied.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class ImageLoadTask extends AsyncTask {
	
	final MediaFileManager owner;
	final WeakReference viewRef;
	private ImageRequest request = null;

	public static ImageRequest getRequest(
			final ImageLoadTask task) {
		return task.request;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		// If nothing is loaded locally, a download with bulk index 18 is requested through
		// drawableCallback and this task returns null. The downloaded drawable then arrives
		// through that callback instead of through this task.
		Drawable loaded[] = owner.loadDrawables(request.kind, request.key);
		if (loaded == null)
			owner.requestDrawables(18, request, owner.drawableCallback);
		Drawable drawables = (loaded == null || loaded.length <= 0 ? null : loaded[0]);
		return drawables;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Drawable drawable = (Drawable) result;
		if (this.isCancelled())
			drawable = null;
		if (viewRef == null || drawable == null)
			return;
		ImageView imageview = (ImageView) viewRef.get();
		// A view that has been reused for another request holds a different task, so this result
		// is dropped.
		if (this != MediaFileManager.getCachedDrawable(imageview, request.target))
			return;
		if (imageview == null)
			return;
		if (request.target == 0)
			imageview.setImageDrawable(drawable);
		else
			imageview.setBackgroundDrawable(drawable);
	}

	public ImageLoadTask(MediaFileManager manager,
			final ImageView imageview, final ImageRequest imagerequest) {
		super();
		owner = manager;
		viewRef = new WeakReference(imageview);
		request = imagerequest;
		request.task = this;
	}
}
