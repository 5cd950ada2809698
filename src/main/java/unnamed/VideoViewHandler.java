package unnamed;

import android.os.Handler;
import android.os.Message;

import galmevel.MediaPlay.GalmevelVideoView;

/**
 * Message handler of GalmevelVideoView. Message 12 (sent by playChannel when another stream of an
 * active session is asked for) releases the running stream and plays the view's channel anew.
 */
public final class VideoViewHandler extends Handler {
    final GalmevelVideoView view;

    public VideoViewHandler(GalmevelVideoView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Only message 12 is handled; every other message is ignored.
        case 12:
            // The running stream is released first, so the controller is inactive when playChannel
            // opens again.
            GalmevelVideoView.getPlayer(view).release();
            view.playChannel(GalmevelVideoView.getChannel(view));
            break;
        default:
            break;
        }
    }
}
