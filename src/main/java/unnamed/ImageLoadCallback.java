/*
 * Listener that receives loaded drawables for an ImageRequest and posts the first one to that
 * request's ImageView. It applies the drawable only if the view is still alive and its current
 * task is still this request's task, so a view reused for another request does not get a stale
 * image.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageLoadCallback
	implements ImageLoadListener 
{
	final MediaFileManager owner;
	ImageLoadCallback(MediaFileManager owner){
		super();
		this.owner = owner;
	}
	@Override
	public final void onLoaded(int code, final Object data, final Drawable[] drawables) {
		final Drawable drawable;
		if (drawables != null && drawables.length > 0 && drawables[0] != null) {
			final ImageRequest request = (ImageRequest) data;
			if (request.task.viewRef != null) {
				ImageView iv = (ImageView) request.task.viewRef.get();
				if (request.task == MediaFileManager.getCachedDrawable(iv, request.target) && iv != null) {
					drawable = drawables[0];
					iv.post(new DrawableSetter(this,request,iv,drawable));
				}
			}
		}
	}
}
