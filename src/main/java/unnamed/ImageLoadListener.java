/*
 * Callback interface that delivers loaded drawables together with a code and the caller's data.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {
	public void onLoaded(int code, Object data, Drawable drawables[]);
}
