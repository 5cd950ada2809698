/*
 * Pairs a cached bitmap and its key with a use count that starts at one.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapCacheEntry {
    public Bitmap bitmap;
    public String key;
    public int refCount;

    public BitmapCacheEntry(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.key = key;
        this.refCount = 1;
    }
}
