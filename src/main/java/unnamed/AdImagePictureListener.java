/*
 * Image callback that stores the first loaded drawable on the ad item it belongs to. For GIF names
 * it also opens the item's icon URL through the loader as a stream on the item.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import galmevel.ad.AdImageView;

/**
 * 图片加载监听器
 */
public final class AdImagePictureListener implements ImageLoadListener {
	
	final AdImageView adView;
	
	public AdImagePictureListener(AdImageView adView) {
		this.adView = adView;
	}

	@Override
	public final void onLoaded(int type, Object object, Drawable[] drawables) {
		// Only type 7 results are handled, which is the type AdImageLoadTask requests.
		if (type == 7 && object != null) {
			AdItem info = ((AdItem)object);
			
			if (drawables.length > 0) {
				info.icon = drawables[0];
			}
			
			// Only the two spellings tested here match; a name ending in ".Gif" is not treated as
			// a GIF.
			if (info.name.endsWith(".gif") //
					|| info.name.endsWith(".GIF")) {
				if (PlayerEnvironment.getLoader() != null) {
					info.inputStream = PlayerEnvironment.getLoader() //
							.openFile(info.iconUrl);
				}
			}
		}
	}

}
