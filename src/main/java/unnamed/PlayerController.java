package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

/**
 * The player core of GalmevelVideoView: a VideoPlayerView (the same engine VideoActivity uses)
 * playing the channel loaded into the session, with its events passed on to the view's listeners.
 * state is the media type the next open uses (4 on-demand video, 2 live video, 1 live audio).
 */
public final class PlayerController implements BufferListener, ExitListener, ValueFilter, CompletionListener {
    /**
     * Any listener may stay null. Its events are then dropped silently.
     */
    public PreparedListener preparedListener;
    public ErrorListener errorListener;
    public BufferListener bufferListener;
    public CompletionListener playerEventListener;
    /**
     * Set state before open(); it goes to engine.open unchanged.
     */
    public int state;
    public final VideoPlayerView engine;
    public ChannelInfo session;
    final Handler handler;
    private boolean active = false;

    /**
     * The controller registers itself for all four engine events. The view's listeners are reached
     * only through the public fields.
     */
    public PlayerController(Context context, RelativeLayout container, Handler handler) {
        this.handler = handler;
        engine = new VideoPlayerView(context, container);
        engine.setBufferListener(this);
        engine.setPrepareListener(this);
        engine.setErrorListener(this);
        engine.setCompletionListener(this);
        // Starts with an empty CMS session, the same as reset().
        session = new ChannelInfo(ChannelInfo.SOURCE_CMS);
    }

    /**
     * True from a successful open until release.
     */
    public final boolean isActive() {
        return active;
    }

    public final void release() {
        // active is cleared before the engine is released, so isActive is already false while
        // release2 runs.
        active = false;
        engine.release2();
    }

    /**
     * Drops the loaded channel; the next open needs a new session.load.
     */
    public final void reset() {
        // active and the engine are untouched; call release() to stop what is playing.
        session = new ChannelInfo(ChannelInfo.SOURCE_CMS);
    }

    /**
     * Opens the session's stream with the media type in state. Returns 0 when the open was
     * started, -1 when the session has no stream URL (reported to the error listener).
     */
    public final int open() {
        if (session.stream == null || session.stream.url == null || session.stream.url.length() == 0) {
            // Reported as (400, -1) through the same error path the engine uses.
            isInRange(400, -1);
            return -1;
        }
        // Marked active before the engine opens, so isActive is already true if the engine reports
        // events at once.
        active = true;
        engine.open(session.stream.url, state);
        return 0;
    }

    @Override
    public final void onBuffering(int percent) {
        if (bufferListener != null) {
            bufferListener.onBuffering(percent);
        }
    }

    @Override
    public final void onPlaybackReady() {
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    /**
     * The engine's error callback. It forwards what and extra, and returns true so the error
     * counts as handled.
     */
    @Override
    public final boolean isInRange(int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public final void onStopped() {
        if (playerEventListener != null) {
            playerEventListener.onStopped();
        }
    }
}
