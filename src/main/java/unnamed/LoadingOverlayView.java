/*
 * Full-screen layout that shows a loading view over a background image while a channel is
 * prepared, with optional caller-supplied content laid on top. The constructor adds the
 * LoadingView and wires its timeout listener. Callers set the channel and the public contentView
 * and contentParams fields before show. show passes the channel to the loading view, initialises
 * it, attaches the content and makes everything visible, and hide reverses the visibility and
 * drops the background.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import galmevel.ad.LoadingView;

public final class LoadingOverlayView extends RelativeLayout {
    public ViewGroup contentView;
    public RelativeLayout.LayoutParams contentParams;
    public ChannelInfo channel;
    public LoadingView loadingView;
    private LoadingViewAction adTimeOutListener;

    public LoadingOverlayView(final Context context, final LoadingViewAction adTimeOutListener) {
        super(context);
        this.adTimeOutListener = adTimeOutListener;
        if (this.loadingView == null) {
            this.loadingView = new LoadingView(this.getContext());
            this.addView(this.loadingView, -1, -1);
            this.loadingView.setOnAdTimeOutListener(this.adTimeOutListener);
        }
    }
    
    public final void setChannel(final ChannelInfo channel) {
        this.channel = channel;
    }
    
    public final void show() {
        Drawable drawable = null;
        final PlayerConfig config = PlayerEnvironment.getConfig();
        // A resource id of -1 means unset; a null config or an unset id falls back to the bundled
        // cache-view image.
        if (config != null && config.backgroundResId != -1) {
            drawable = this.getContext().getResources().getDrawable(PlayerEnvironment.getConfig().backgroundResId);
        }
        if (drawable == null) {
            drawable = StringResources.getDrawable("galmevel_cache_view.png");
        }
        this.setBackgroundDrawable(drawable);
        if (this.loadingView != null) {
            this.loadingView.setChannel(this.channel);
            this.loadingView.init();
        }
        // Content is attached only while it has no parent, so repeated show calls do not add it
        // twice. Without contentParams it fills this layout, since -1 is MATCH_PARENT.
        if (this.contentView != null && this.contentView.getParent() == null) {
            RelativeLayout.LayoutParams layoutParams;
            if (this.contentParams != null) {
                layoutParams = this.contentParams;
            }
            else {
                layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            }
            this.addView(this.contentView, layoutParams);
        }
        this.setVisibility(View.VISIBLE);
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }
    
    public final void hide() {
        if (this.loadingView != null && this.loadingView.isShown()) {
            this.loadingView.setVisibility(View.GONE);
        }
        this.setVisibility(View.GONE);
        // show assigns the background again on every call, so clearing it here is undone on the
        // next show.
        this.setBackgroundDrawable(null);
    }
}
