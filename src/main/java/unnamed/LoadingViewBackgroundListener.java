package unnamed;

import android.graphics.drawable.Drawable;

import galmevel.ad.LoadingView;

public final class LoadingViewBackgroundListener implements ImageLoadListener {
    final LoadingView view;
    
    public LoadingViewBackgroundListener(LoadingView view) {
        this.view = view;
    }
    
    /**
     * The background is applied only when the result belongs to the channel this view currently
     * shows.
     */
    @Override
    public final void onLoaded(int type, Object object, Drawable[] drawables) {
        if (type == AdDatabaseHelper.ENDINGTYPE && object != null) {
            ChannelInfo channel = (ChannelInfo) object;
            if (channel.id == this.view.channel.id) {
                if (drawables != null && drawables.length != 0) {
                    this.view.setBackgroundDrawable(drawables[0]);
                    this.view.invalidate();
                }
            }
            // The report is sent for every ending-type result whose channel is not yet cached,
            // whether or not it matches the current channel.
            if (!CacheStore.getInstance().isCached(channel, channel.name)) {
                if (LoadingView.getProvider(this.view) != null) {
                    LoadingView.getProvider(this.view).reportUrl(
                        "cnl_loading_" + channel.id);
                }
            }
        }
    }
}
