/*
 * Shows the first drawable of a non-empty loading-type result directly on the view, without
 * posting to the UI thread as IconFetchListener does; other types and empty results are ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import galmevel.ad.LoadingView;

public final class LoadingViewIconListener implements ImageLoadListener {
    final LoadingView view;
    
    public LoadingViewIconListener(LoadingView view) {
        this.view = view;
    }
    
    @Override
    public final void onLoaded(int type, Object object, Drawable[] drawables) {
        if (type == AdDatabaseHelper.LOADINGTYPE && drawables != null && drawables.length != 0) {
            LoadingView.showLoadingImage(this.view, drawables[0]);
        }
    }
}
