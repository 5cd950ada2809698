package unnamed;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * Passes the buffered percentage of GalmevelVideoView's player to the view's buffer listener.
 */
public final class BufferEventHandler implements BufferListener {
    final GalmevelVideoView view;

    public BufferEventHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void onBuffering(int percent) {
        // The listener is read on every call, so one set later still gets updates. With none set,
        // the percentage is dropped.
        BufferListener listener = GalmevelVideoView.getBufferListener(view);
        if (listener != null) {
            listener.onBuffering(percent);
        }
    }
}
