package unnamed;

import android.view.View;
import android.view.ViewGroup;

import galmevel.ad.LoadingView;
import galmevel.MediaPlay.GalmevelVideoView;

/**
 * The loading ad of GalmevelVideoView has run its time: once the stream is ready the loading
 * overlay goes away, otherwise the loading view stays shown until it is.
 */
public final class LoadingActionHandler implements LoadingViewAction {
    final GalmevelVideoView view;

    public LoadingActionHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void apply(LoadingView loadingView) {
        // When ready, the overlay is removed if still attached. Otherwise the loading view is
        // shown again, so an unready player stays covered.
        if (GalmevelVideoView.isReady(view)) {
            LoadingOverlayView loading = GalmevelVideoView.getLoadingView(view);
            if (loading != null && loading.getParent() != null) {
                ((ViewGroup) loading.getParent()).removeView(loading);
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
