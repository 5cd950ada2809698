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
            // For every ending-type result whose channel is not kept in the store, whether or not
            // it matches the current channel, its cached loading file is dropped.
            if (!CacheStore.getInstance().isFavorite(channel)) {
                if (LoadingView.getProvider(this.view) != null) {
                    LoadingView.getProvider(this.view).removeFile(
                        "cnl_loading_" + channel.id);
                }
            }
        }
    }
}
