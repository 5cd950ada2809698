package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Bitmap effects of the image loader: a box blur and rounded corners. Both return a new bitmap.
 */
final class BitmapBlurrer {

	private BitmapBlurrer() {
	}

	/**
	 * Box blur of the given radius in pixels, one horizontal and one vertical pass; a radius
	 * below 1 returns the source.
	 */
	static Bitmap blur(Bitmap source, float radius) {
		// The radius is truncated, so 1.9 blurs like 1, and 0.5 returns the source itself rather
		// than a copy.
		int r = (int) radius;
		if (source == null || r < 1) {
			return source;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// The first pass treats rows as lines (len w, step 1, line step w). The second swaps to
		// columns (len h, step w, line step 1) and writes back into pixels.
		boxPass(pixels, tmp, w, h, r, 1, w);
		boxPass(tmp, pixels, h, w, r, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	// Averages each line of `len` pixels (step apart) over a window of 2r+1, clamped at the ends.
	private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the ends and n counts only pixels inside it. For
				// example, r=2 at i=0 averages k=0..2 with n=3.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/**
	 * Copies the bitmap with its corners cut to the given radius (transparent outside).
	 */
	static Bitmap roundCorners(Bitmap source, float radius) {
		if (source == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rect, radius, radius, paint);
		// SRC_IN keeps the source only where the rounded rectangle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, 0, 0, paint);
		return out;
	}
}
