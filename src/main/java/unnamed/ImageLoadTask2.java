/*
 * AsyncTask that serves one image request. Off the main thread it checks the owner's disk cache,
 * and on a hit it returns the bitmap for onPostExecute to apply. On a miss it posts a network
 * request tagged with the same ImageOptions, and the reply reaches the owner's download listener
 * instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

final class ImageLoadTask2 extends AsyncTask {

	final ImageLoader	owner;
	ImageOptions		options;

	public ImageLoadTask2(ImageLoader o, ImageOptions e) {
		super();
		owner = o;
		options = e;
		options.task = this;
	}

	@Override
	protected final Object doInBackground(Object[] unused) {
		if (options.url != null) {
			String url = options.url;

			// Try the disk cache first.
			Bitmap bmp = null;
			if (owner.config != null && url != null && url.length() != 0) {
				String filename = (String)owner.diskIndex.get(url);
				if (filename != null && filename.length() > 0) {
					byte[] data = owner.diskCache.get(filename);
					if (data != null)
						bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
			if (bmp != null) {
				// The unrounded bitmap goes into the memory cache; rounding here uses a fixed
				// radius of 15.
				owner.putMemoryBitmap(options.url, bmp);
				if (options.rounded)
					bmp = BitmapBlurrer.roundCorners(bmp, 15f);
				return bmp;
			}

			// Not cached, request it from the network.
			if (owner.options == null) {
				Log.w("ImageStore", "missing network manager.");
			} else if (url != null && url.length() > 0) {
				NetworkRequest request = new NetworkRequest(-1, url, owner.downloadListener);
				request.tag = options;
				owner.options.postRequest(request);
			}
		}

		// A miss returns null, so onPostExecute passes null to applyBitmap.
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap b = (Bitmap)result;
		ImageLoader.applyBitmap(options, b);
	}

}
