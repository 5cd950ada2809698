package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Process-wide reference-counted bitmap store. The map is created lazily on the first put.
 */
public final class BitmapCache {
    private static HashMap bitmaps;

    public static void put(String key, Bitmap bitmap) {
        if (bitmaps == null) {
            bitmaps = new HashMap();
        }

        // A put starts at one reference and replaces any entry with the same key without recycling
        // the old bitmap. The old entry's holders release by key, so their references carry over.
        BitmapCacheEntry value = new BitmapCacheEntry(bitmap, key);
        BitmapCacheEntry old = (BitmapCacheEntry)bitmaps.put(key, value);
        if (old != null) {
            value.refCount += old.refCount;
        }
    }

    public static BitmapCacheEntry get(String key) {
        if (bitmaps == null || bitmaps.size() == 0) {
            return null;
        } else {
            BitmapCacheEntry entry = (BitmapCacheEntry)bitmaps.get(key);
            if (entry == null) {
                return null;
            } else {
                // Each get must be matched by a release, or the bitmap is never recycled.
                ++entry.refCount;
                return entry;
            }
        }
    }

    public static void release(String key) {
        if (bitmaps == null || bitmaps.size() == 0) {
            return;
        }
        BitmapCacheEntry entry = (BitmapCacheEntry)bitmaps.get(key);
        if (entry == null) {
            return;
        }
        --entry.refCount;
        // The last reference recycles the bitmap and drops the entry
        if (entry.refCount == 0) {
            // After this, any holder of the entry sees a null bitmap.
            entry.bitmap.recycle();
            entry.bitmap = null;
            bitmaps.remove(key);
        }
        return;
    }
}
