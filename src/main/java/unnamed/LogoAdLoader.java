/*
 * Reads the channel's logo ad from the local database in the background and drops it if it has
 * expired. On the UI thread it shows the cached image, or sets the bundled default logo and asks
 * the provider to fetch the image. LogoIconListener then applies the fetched image and shows the
 * view. With no ad, the view is hidden and given the default logo.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import galmevel.ad.LogoView;

public final class LogoAdLoader extends AsyncTask<Void, Void, Void> {
    final LogoView view;
    
    public LogoAdLoader(LogoView view) {
        this.view = view;
    }
    
    @Override
    protected final Void doInBackground(Void[] params) {
        IconAd ad = AdDatabase.getInstance().getLogoAd(this.view.channel.id);
        long time = System.currentTimeMillis();
        if (ad != null && ad.endTime < time) {
            ad = null;
        }
        this.view.data = ad;
        return null;
    }
    
    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        Drawable[] drawable = null;
        IconAd ad = (IconAd) this.view.data;
        if (ad != null) {
            if (LogoView.getProvider(this.view) != null) {
                // The same kind code, 12, is used for this cache lookup and for the fetch request
                // below.
                drawable = LogoView.getProvider(this.view).loadDrawables(12, ad);
            }
            if (drawable != null && drawable.length != 0) {
                this.view.setBackgroundDrawable(drawable[0]);
                this.view.setOnClickListener(LogoView.getClickListener(this.view));
                this.view.show();
            } else {
                this.view.setBackgroundDrawable(StringResources.getDrawable("galmevel_logo_galmevel.png"));
                if (LogoView.getProvider(this.view) != null) {
                    LogoView.getProvider(this.view).requestDrawables(
                        12, ad, new LogoIconListener(this));
                }
            }
        } else {
            this.view.hide();
            this.view.setBackgroundDrawable(StringResources.getDrawable("galmevel_logo_galmevel.png"));
        }
    }
}
