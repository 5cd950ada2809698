/*
 * UI-thread step that shows the first fetched drawable as the loading image of the fetcher's view.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import galmevel.ad.LoadingView;

final class IconPostRunnable implements Runnable {
    final IconFetchListener listener;
    final Drawable[] drawables;
    
    IconPostRunnable(IconFetchListener listener, Drawable[] drawables) {
        this.listener = listener;
        this.drawables = drawables;
    }
    
    @Override
    public final void run() {
        // The listener posts only non-empty arrays, so index 0 exists.
        LoadingView.showLoadingImage(this.listener.fetcher.view, this.drawables[0]);
    }
}
