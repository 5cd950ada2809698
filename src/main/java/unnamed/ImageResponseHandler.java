/*
 * Handles a finished image download. It decodes the bytes, caches the bitmap in memory and posts
 * it to the requesting view. It also writes the raw bytes to the disk cache and records the file
 * name in diskIndex, where ImageLoadTask2 looks first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

final class ImageResponseHandler implements RequestCallback {

	final ImageLoader cache;

	ImageResponseHandler(ImageLoader c) {
		cache = c;
	}

	@Override
	public final void onComplete(NetworkRequest r, byte[] d, int code) {
		Bitmap bitmap = null;

		if (d != null && d.length > 0)
			bitmap = BitmapFactory.decodeByteArray(d, 0, d.length);

		// Find the request parameters.
		ImageOptions options = (r.tag != null)? (ImageOptions)r.tag : null;
		if (options != null) {
			if (bitmap != null) {
			// Cache and show the bitmap.
			cache.putMemoryBitmap(r.url, bitmap);
			if (options.rounded)
				bitmap = BitmapBlurrer.roundCorners(bitmap, options.roundRadius);

			// A collected view, or one with no handler, gets nothing posted, though the bitmap
			// stays cached.
			View view = (options.viewRef != null)? (View)options.viewRef.get() : null;
			if (view != null && view.getHandler() != null) {
				Runnable job = new ImageReadyRunnable(cache, options, bitmap);
				view.getHandler().post(job);
			}
			}
		}

		// Save to disk.
		if (cache.config != null && bitmap != null) {
			String filename = null;

			// The file name is the URL's hash in hex plus its last path segment, so a URL ending
			// in /img/b.png gives the hex hash followed by _b.png. A URL with no slash after
			// position 0 is used whole.
			int index = r.url.lastIndexOf("/");
			if (index > 0 && index < r.url.length())
				filename = Integer.toHexString(r.url.hashCode()) + "_" + r.url.substring(index + 1);
			else
				filename = r.url;

			if (filename != null) {
				FileCacheManager disk = cache.diskCache;
				// Only write when there is room for the data.
				boolean success = (disk.trimPolicy == null
						|| FileCacheManager.ensureCapacity(d.length, disk.cacheDir, disk.trimPolicy))
						&& FileCacheManager.writeFile(disk.cacheDir + filename, d);
				if (success)
					cache.diskIndex.put(r.url, filename);
			}
		}
	}

}
