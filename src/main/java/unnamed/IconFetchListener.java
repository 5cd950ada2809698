/*
 * Handles image results requested by a LoadingViewIconFetcher, and passes on only loading-type
 * results that hold at least one drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class IconFetchListener implements ImageLoadListener {
    final LoadingViewIconFetcher fetcher;
    
    IconFetchListener(LoadingViewIconFetcher fetcher) {
        this.fetcher = fetcher;
    }
    
    @Override
    public final void onLoaded(int adtype, Object obj, Drawable[] drawables) {
        if (adtype == AdDatabaseHelper.LOADINGTYPE && drawables != null && drawables.length != 0) {
            // View.post runs the display step on the UI thread, whatever thread delivered the
            // result.
            this.fetcher.view.post(new IconPostRunnable(this, drawables));
        }
        
    }
}
