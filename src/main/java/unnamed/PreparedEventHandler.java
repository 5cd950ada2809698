package unnamed;

import android.view.ViewGroup;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * The stream of GalmevelVideoView is playing: the view is marked ready, the loading overlay is
 * taken away, the audio image and media controls are attached, and the view's prepared listener
 * is told.
 */
public final class PreparedEventHandler implements PreparedListener {
    final GalmevelVideoView view;

    public PreparedEventHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void onPrepared() {
        // Ready is set first, before any overlay or control work.
        GalmevelVideoView.setReady(view, true);
        LoadingOverlayView loading = GalmevelVideoView.getLoadingView(view);
        // The overlay may be missing or already detached; only an attached one is removed.
        if (loading != null && loading.getParent() != null) {
            ((ViewGroup) loading.getParent()).removeView(loading);
        }
        GalmevelVideoView.attachViews(view);
        PreparedListener listener = GalmevelVideoView.getPreparedListener(view);
        // The outer listener is told last, once the overlay is gone and the controls are attached.
        if (listener != null) {
            listener.onPrepared();
        }
    }
}
