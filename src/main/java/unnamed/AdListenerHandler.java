package unnamed;

import android.view.View;
import android.view.ViewGroup;

import galmevel.ad.AdView;
import galmevel.ad.LoadingView;
import galmevel.MediaPlay.GalmevelVideoView;

/**
 * Ad events of GalmevelVideoView's loading ad: the media controls hide while an ad shows, a click
 * on a loading ad with a location opens it in the popup, and a closed ad lets a ready stream
 * show.
 */
public final class AdListenerHandler implements AdViewListener {
    final GalmevelVideoView view;

    public AdListenerHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void onAdShown(AdView adView) {
        // With no control view, nothing is hidden and the ad still shows.
        ViewGroup controls = GalmevelVideoView.getMediaCtrlView(view);
        if (controls != null) {
            controls.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAdClicked(AdView adView) {
        // Only a LoadingView carrying LoadingAd data reacts to a click. Other ad views and data
        // types ignore it.
        if (adView instanceof LoadingView && adView.getData() instanceof LoadingAd) {
            LoadingAd ad = (LoadingAd) adView.getData();
            // A null or empty location does nothing. The popup is shown before its controller
            // loads the URL.
            if (ad.locationUrl != null && ad.locationUrl.length() > 0) {
                GalmevelVideoView.showController(view);
                GalmevelVideoView.getController(view).loadUrl(ad.locationUrl);
            }
        }
    }

    @Override
    public final void onAdClosed(AdView adView) {
        // Before the stream is ready the overlay stays, so closing the ad never uncovers an
        // unready player.
        if (GalmevelVideoView.isReady(view)) {
            LoadingOverlayView loading = GalmevelVideoView.getLoadingView(view);
            if (loading != null && loading.getParent() != null) {
                ((ViewGroup) loading.getParent()).removeView(loading);
            }
        }
    }
}
