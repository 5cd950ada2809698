/*
 * Reads the channel's title ad from the local database in the background. On the UI thread it then
 * shows the ad's name as clickable text, or clears the click handler and hides the view when there
 * is no ad.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.ad.TitleView;

public final class TitleAdLoader extends AsyncTask<Void, Void, Void> {
    final TitleView view;
    
    public TitleAdLoader(TitleView view) {
        this.view = view;
    }
    
    @Override
    protected final Void doInBackground(Void[] params) {
        // No end-time check is made here, unlike the logo and loading loaders.
        this.view.data = AdDatabase.getInstance().getTitleAd(this.view.channel.id);
        return null;
    }
    
    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.view.data == null) {
            this.view.setOnClickListener(null);
            this.view.hide();
        } else {
            this.view.setOnClickListener(new TitleClickListener(this));
            this.view.setText(this.view.data.name);
            this.view.show();
        }
    }
}
