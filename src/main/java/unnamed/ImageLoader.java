/*
 * Displays images from URLs on Views, using an optional in-memory bitmap cache and a disk cache
 * with a text index file. display first checks the memory cache. It then looks for a load already
 * attached to the view through an ImageDrawable placeholder; otherwise it starts an
 * ImageLoadTask2, whose result comes back through applyBitmap. init must run before the disk cache
 * is used, close saves the index, and initMemoryCache turns on the memory cache, which evicts
 * entries in insertion order.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ImageLoader {
	/**
	 * Disk settings; its key holds the cache directory, which also names the index file (key +
	 * ".images").
	 */
	CacheEntry config;
	RequestCallback downloadListener;
	/**
	 * 磁盘缓存
	 */
	FileCacheManager diskCache;
	/**
	 * Index loaded from and saved to the ".images" file as space-separated key/value lines.
	 */
	HashMap diskIndex;
	public NetworkManager options;
	/**
	 * Keys of memoryCache in insertion order, used to evict the oldest entry first.
	 */
	private ArrayList memoryKeys;
	private HashMap memoryCache;
	private CacheEntry memoryConfig;

	public ImageLoader() {
		downloadListener = new ImageResponseHandler(this);
	}

	/**
	 * Sets a finished bitmap only while the view is alive and its placeholder still belongs to the
	 * task that loaded it. The cancelled and noCache flags hold fromImgView and isSrc from
	 * display; when both are set the image content is used, otherwise the background.
	 */
	static void applyBitmap(ImageOptions option, Bitmap bitmap) {
		if (option.viewRef != null && bitmap != null) {
			View view = (View) option.viewRef.get();
			ImageLoadTask2 task = getLoadingTask(view, option.cancelled && option.noCache);
			if (option.task == task && view != null) {
				if (option.cancelled && option.noCache) {
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
			}
		}
	}

	/**
	 * Sets up the disk cache in directory s. A null config is replaced by a CacheEntry built from
	 * Long.MAX_VALUE.
	 */
	public final void init(String s, CacheEntry cacheconfig) {
		if (s == null) {
			throw new IllegalArgumentException("cacheDir is null.");
		}

		this.config = cacheconfig;
		if (this.config == null) {
			this.config = new CacheEntry(0x7fffffffffffffffL);
		}
		config.key = s;

		diskIndex = loadIndex(config.key + ".images");
		diskCache = new FileCacheManager(config.key);

		// Each limit starts at Long.MAX_VALUE and takes the config value only when that value
		// differs from Long.MAX_VALUE.
		long cnt = 0x7fffffffffffffffL;
		long deadline = 0x7fffffffffffffffL;
		long expiryTime = 0x7fffffffffffffffL;
		if (config.lastAccessTime != 0x7fffffffffffffffL) {
			cnt = config.lastAccessTime;
		}

		if (config.deadline != 0x7fffffffffffffffL) {
			deadline = config.deadline;
		}

		if (config.expiryTime != 0x7fffffffffffffffL) {
			expiryTime = config.expiryTime;
		}
		// Argument order matches CacheLimit's constructor, so changing the order gives the disk
		// cache different limits.
		CacheLimit limit = new CacheLimit(deadline, expiryTime, cnt);
		diskCache.trimPolicy = limit;
	}

	/**
	 * Saves the index and drops the disk state; a failed save is only logged. A second call does
	 * nothing because config is then null.
	 */
	public final void close() {
		if (config != null) {
			if (!saveIndex(diskIndex, config.key + ".images")) {
				Log.w("ImageStore", "write file failed ,config data is lost.");
			}
			config = null;
			diskCache = null;
			if (diskIndex != null) {
				diskIndex.clear();
			}
		}
	}

	/**
	 * Turns on or resets the memory cache. A null config gets a default CacheEntry, and any
	 * existing entries are cleared.
	 */
	public final void initMemoryCache(CacheEntry cacheconfig) {
		if (cacheconfig == null) {
			memoryConfig = new CacheEntry(0x7fffffffffffffffL);
		} else {
			memoryConfig = cacheconfig;
		}

		if (memoryKeys == null) {
			memoryKeys = new ArrayList(5);
		} else {
			memoryKeys.clear();
		}

		if (memoryCache == null) {
			memoryCache = new HashMap(5);
		} else {
			memoryCache.clear();
		}
	}

	/**
	 * A null memoryConfig makes both getMemoryBitmap and putMemoryBitmap do nothing.
	 */
	public final void clearMemoryCache() {
		memoryConfig = null;
		if (memoryKeys != null) {
			memoryKeys.clear();
			memoryCache.clear();
		}
	}

	public final void displayImage(String s, View view, Bitmap bitmap) {
		display(s, view, false, false, false, bitmap, 0.0F);
	}

	public final void displayBlurredImage(String s, View view, Bitmap bitmap) {
		display(s, view, false, false, true, bitmap, 15F);
	}

	/**
	 * fromImgView && isSrc selects the ImageView's image content; any other combination uses the
	 * view background.
	 */
	public final void display(String url, View view, boolean fromImgView, boolean isSrc, boolean needBlur,
			Bitmap defaultImage, float radius) {

		// An empty URL shows the default image at once and starts no load.
		if (url == null || url.length() == 0) {
			if (fromImgView && isSrc) {
				((ImageView) view).setImageBitmap(defaultImage);
			} else {
				view.setBackgroundDrawable(new BitmapDrawable(defaultImage));
			}
			return;
		}
		Bitmap cachedBitmap = null;
		boolean needsLoading = false;
		// 獲取已放到内存中的图片
		if (memoryConfig != null && memoryCache != null) {
			cachedBitmap = getMemoryBitmap(url);
		}
		// A memory hit is shown synchronously. When blur is requested, it is applied to the cached
		// bitmap on every display.
		if (cachedBitmap != null) {
			if (needBlur) {
				cachedBitmap = BitmapBlurrer.blur(cachedBitmap, radius);
			}
			if (fromImgView && isSrc) {
				((ImageView) view).setImageBitmap(cachedBitmap);
			} else {
				view.setBackgroundDrawable(new BitmapDrawable(cachedBitmap));
			}
			return;
		}

		// A placeholder already on the view carries its task. The same URL, compared
		// case-insensitively, means the load is already running; a different URL cancels the old
		// task.
		ImageLoadTask2 task = getLoadingTask(view, fromImgView && isSrc);
		if (task != null) {
			ImageOptions opt = task.options;
			if (url == null || url.equalsIgnoreCase(opt.url)) {
				needsLoading = false;
			} else {
				task.cancel(true);
				needsLoading = true;
			}

		} else {
			needsLoading = true;
		}
		if (needsLoading) {
			ImageOptions option = new ImageOptions();
			option.url = url;
			option.viewRef = new WeakReference(view);
			option.cancelled = fromImgView;
			option.noCache = isSrc;
			option.rounded = needBlur;
			option.roundRadius = radius;

			// The placeholder ImageDrawable ties the new task to the view, and getLoadingTask and
			// applyBitmap check that link later.
			task = new ImageLoadTask2(this, option);
			ImageDrawable imagedrawable = new ImageDrawable(defaultImage, task);
			if (fromImgView && isSrc) {
				ImageView targetView = (ImageView) view;
				targetView.setImageDrawable(imagedrawable);
			} else {
				view.setBackgroundDrawable(imagedrawable);
			}
			task.execute(new ImageOptions[0]);
		}
	}

	private synchronized Bitmap getMemoryBitmap(String s) {
		if (memoryConfig == null) {
			return null;
		} else {
			return (Bitmap) memoryCache.get(s);
		}
	}

	final synchronized void putMemoryBitmap(String key, Bitmap value) {
		if (memoryConfig != null) {
			// memoryConfig.lastAccessTime serves as the capacity. Example: with capacity 3 and
			// keys [a, b, c], adding d first removes a and its bitmap.
			if (memoryKeys.size() >= memoryConfig.lastAccessTime && memoryKeys.size() > 0) {
				Object oldestKey = memoryKeys.remove(0);
				memoryCache.remove(oldestKey);
			}
			memoryKeys.add(key);
			memoryCache.put(key, value);
		}
	}

	/**
	 * Returns the task of the ImageDrawable placeholder found in the view's image content or
	 * background. Any other drawable, or a null view, gives null.
	 */
	private static ImageLoadTask2 getLoadingTask(View view, boolean isSrc) {
		ImageLoadTask2 imagetask = null;
		Drawable drawable = null;
		if (view != null) {
			if (isSrc) {
				drawable = ((ImageView) view).getDrawable();
			} else {
				drawable = view.getBackground();
			}
			if (drawable instanceof ImageDrawable) {
				imagetask = ((ImageDrawable) drawable).getTask();
			}
		}

		return imagetask;
	}

	// 保存HashMap数据到数据文件
	private static boolean saveIndex(HashMap dic, String aFile) {
		Iterator it;
		String key, p;
		boolean can = true;
		BufferedWriter out = null;
		try {
			// Overwrites the file and writes each non-null pair as "key value" on its own line.
			// Any exception makes the method return false after the writer is flushed and closed.
			out = new BufferedWriter(new FileWriter(aFile, false));
			it = dic.keySet().iterator();
			while (it.hasNext()) {
				key = (String) it.next();
				p = (String) dic.get(key);
				if (key == null || p == null)
					continue;
				// A key or value containing a space would not load back, because loadIndex keeps
				// only lines that split into exactly two parts.
				out.write(key + " " + p);
				out.newLine();
			}
		} catch (Exception e) {
			can = false;
			if (out != null) {
				try {
					out.flush();
					out.close();
					out = null;
				} catch (IOException ex) {
				}
			}
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
					out = null;
				} catch (IOException ex) {
				}
			}
		}
		return can;
	}

	// 读数据文件中的内容到HashMap中
	private static HashMap loadIndex(String aFile) {
		String oneLine;
		String[] keyvalues;
		HashMap result = new HashMap(5);
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(aFile));

			// Lines starting with '#' are skipped, and lines that do not split into exactly two
			// parts are ignored. Any exception, such as a missing file, returns the entries read
			// so far.
			while ((oneLine = in.readLine()) != null) {
				if (oneLine.charAt(0) == '#') {
					continue;
				}
				keyvalues = oneLine.split(" ");
				if (keyvalues != null && keyvalues.length == 2) {
					result.put(keyvalues[0], keyvalues[1]);
				}
			}
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException ex) {
				}
			}
		}

		return result;
	}

}
