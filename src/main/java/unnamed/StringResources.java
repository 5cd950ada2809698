package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The load image resource utils
 * 
 */
public class StringResources {

	/**
	 * Load bitmap resource
	 * 
	 * @param name
	 *            is a full file name to load
	 * @return bitmap, otherwise null
	 */
	public static Bitmap getBitmap(String name) {
		// Reads from the class path under galmevel/resource/drawable/, so name needs its extension.
		// Returns null when the resource is missing.
		InputStream closeInputStream = StringResources.class.getClassLoader()
				.getResourceAsStream(
						"galmevel/resource/drawable/" + name);
		Bitmap drawable = null;
		if (closeInputStream!= null) {
			// The stream is closed only after decoding, because decodeStream reads from it.
			drawable = BitmapFactory.decodeStream(closeInputStream);
			try {
				closeInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return drawable;
	}

	public static Drawable getDrawable(String name) {
		InputStream closeInputStream = StringResources.class.getClassLoader()
				.getResourceAsStream("galmevel/resource/drawable/" + name);
		Drawable drawable = null;
		if (closeInputStream != null) {
			drawable = new BitmapDrawable(closeInputStream);
			try {
				closeInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	public static String getString(int index) {
		Locale locale = Locale.getDefault();
		// Without a config the language defaults to zh. zh with country TW gives traditional
		// Chinese, other zh gives simplified, and any other language gives English. index must fit
		// every table.
		String lang = PlayerEnvironment.getConfig() == null ? "zh" : PlayerEnvironment.getConfig().language;
		if (lang.equalsIgnoreCase("en")) {
			return LocalizedStrings.english[index];
		} else if (lang.equalsIgnoreCase("zh")) {
			if (locale.getCountry().equalsIgnoreCase("tw")) {
				return LocalizedStrings.traditionalChinese[index];
			} else {
				return LocalizedStrings.simplifiedChinese[index];
			}
		} else {
			return LocalizedStrings.english[index];
		}
	}
}
