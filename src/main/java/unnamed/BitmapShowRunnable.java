package unnamed;

import android.graphics.Bitmap;

/**
 * set logo bitmap on menu panel
 */
final class BitmapShowRunnable implements Runnable {
	final PlayerControlOverlay activity;
	final Bitmap bitmap;
	final AdInfo info;
	BitmapShowRunnable(PlayerControlOverlay activity, Bitmap bitmap, AdInfo info) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.info = info;
	}
	
	/**
	 * Hides the image strip when setPreviewImage returns false, otherwise shows the logo that was set.
	 */
	@Override
	public final void run() {
		// set logo image now
		if (!activity.menuPanel.setPreviewImage(bitmap, info)) {
			activity.menuPanel.setShown(false);
		} else {
			activity.menuPanel.updateProgress();
		}
	}
}
