package unnamed;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * End of stream in GalmevelVideoView: the view is marked finished and playback stops, which
 * detaches the overlays and restores the window.
 */
public final class PlayerEventHandler implements CompletionListener {
    final GalmevelVideoView view;

    public PlayerEventHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void onStopped() {
        // The view is marked finished before handleBack stops playback and restores the window.
        GalmevelVideoView.markFinished(view);
        GalmevelVideoView.handleBack(view);
    }
}
