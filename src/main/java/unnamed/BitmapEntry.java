package unnamed;

import android.graphics.Bitmap;

/**
 * Pairs a cached bitmap with the sample size recorded for it.
 */
final class BitmapEntry {
    public Bitmap bitmap;
    /** image sample size  */
    public int sampleSize;
    /**
     * @param bitmap image cache
     * @param sampleSize image sample size
     */
    public BitmapEntry(final Bitmap bitmap, int sampleSize) {
        this.bitmap = bitmap;
        this.sampleSize = sampleSize;
    }

}
