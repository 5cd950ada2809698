/*
 * Background task that checks the provider's cache for the current loading ad's image. On a miss,
 * it asks the provider to fetch the image and has the result delivered to an IconFetchListener. It
 * does nothing when the view holds no ad or has no provider.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import galmevel.ad.LoadingView;

public final class LoadingViewIconFetcher extends AsyncTask<Void, Void, Void> {
    final LoadingView view;
    
    LoadingViewIconFetcher(LoadingView view) {
        this.view = view;
    }
    
    @Override
    protected final Void doInBackground(Void[] params) {
        return fetchIcon();
    }
    
    private Void fetchIcon() {
        try {
            LoadingAd ad = (LoadingAd) this.view.data;
            if (ad != null) {
                Drawable[] drawable = null;
                if (LoadingView.getProvider(this.view) != null)
                    drawable = LoadingView.getProvider(this.view).loadDrawables(
                        AdDatabaseHelper.LOADINGTYPE, ad);
                
                // A null result, an empty one, or one whose first entry is null counts as a miss,
                // so an array holding only null still triggers a request.
                if ((drawable == null || drawable.length <= 0 || drawable[0] == null)
                    && LoadingView.getProvider(this.view) != null) {
                    LoadingView.getProvider(this.view).requestDrawables(AdDatabaseHelper.LOADINGTYPE, ad,
                        new IconFetchListener(this));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }
}
