/*
 * Adapts an Android MediaPlayer to the VideoPlayerBase contract as a lazily created shared
 * instance. The constructor registers this object as the MediaPlayer listener for seven kinds of
 * event, and the callbacks forward them to handlers stored through the matching setters, doing
 * nothing while a handler is null. Control and query methods call straight through to the one
 * MediaPlayer. Most of them catch any exception, so a failure shows up only as a -1 result or not
 * at all. release() drops the shared instance, so the next getInstance() builds a fresh player
 * with fresh listener registrations.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

public final class DefaultPlayerFactory extends VideoPlayerBase implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Shared instance returned by getInstance(). release() clears it, so a released player is
     * never handed out again.
     */
    private static DefaultPlayerFactory instance = null;
    private MediaPlayer player = null;
    private PrepareHandler bufferingListener = null;
    private Releasable completionListener = null;
    private PairFilter errorListener = null;
    private ViewProvider infoListener = null;
    private Callback preparedListener = null;
    private ListUpdateListener videoSizeListener = null;
    private ErrorHandler seekListener = null;
    private Dismissible stateListener = null;

    /**
     * Creates the instance on the first call and returns the same object afterwards, until
     * release() clears it.
     */
    public static DefaultPlayerFactory getInstance() {
        if (instance == null) {
            instance = new DefaultPlayerFactory();
        }
        return instance;
    }

    protected DefaultPlayerFactory() {
        // Each setter call passes this object, so all player events arrive at the overrides below.
        // Without these calls none of the stored handlers would ever fire.
        this.player = new MediaPlayer();
        this.player.setOnBufferingUpdateListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnInfoListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnSeekCompleteListener(this);
        this.player.setOnVideoSizeChangedListener(this);
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (this.videoSizeListener != null) {
            // The width and height are forwarded with this wrapper, not the raw MediaPlayer, as
            // the source.
            this.videoSizeListener.onRangeChanged(this, width, height);
        }
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (this.preparedListener != null) {
            // Fires once the asynchronous preparation started by prepare2() has completed.
            this.preparedListener.onFinished();
        }
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (this.infoListener != null) {
            ViewProvider listener = this.infoListener;
        }
        // Returning false tells MediaPlayer that the info event was not handled.
        return false;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // With no handler the result is false, so MediaPlayer treats the error as unhandled and
        // then calls onCompletion.
        return this.errorListener != null ? this.errorListener.accept(what, extra) : false;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (this.completionListener != null) {
            this.completionListener.release();
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (this.bufferingListener != null) {
            this.bufferingListener.onBufferUpdate(percent);
        }
    }

    @Override
    public final int getDuration() {
        // Stays -1 if the player throws, so callers must treat a negative value as unknown. The
        // video height and width getters follow the same rule.
        int i = -1;
        try {
            i = this.player.getDuration();
            return i;
        } catch (Exception e) {
            return i;
        }
    }

    @Override
    public final void deleteSurface() {
    }

    @Override
    public final int getVideoHeight() {
        int i = -1;
        try {
            i = this.player.getVideoHeight();
            return i;
        } catch (Exception e) {
            return i;
        }
    }

    @Override
    public final int getVideoWidth() {
        int i = -1;
        try {
            i = this.player.getVideoWidth();
            return i;
        } catch (Exception e) {
            return i;
        }
    }

    @Override
    public final void pause() {
        try {
            this.player.pause();
        } catch (Exception e) {
        }
    }

    @Override
    public final void release() {
        try {
            this.player.release();
        } catch (Exception e) {
        }
        // Cleared even when releasing the player throws, so getInstance() builds a new MediaPlayer
        // afterwards.
        instance = null;
    }

    @Override
    public final void reset() {
        // Stops first so the player is halted before it returns to its idle state. Errors from
        // either step are swallowed.
        stop();
        try {
            this.player.reset();
        } catch (Exception e) {
        }
    }

    @Override
    public final int setDataSource(String path) {
        // Returns 0 on success and -1 if MediaPlayer threw any exception for this path.
        int i = -1;
        try {
            this.player.setDataSource(path);
            i = 0;
            return 0;
        } catch (Exception e) {
            return i;
        }
    }

    @Override
    public final int setDisplay(SurfaceHolder holder) {
        // Same 0/-1 convention as setDataSource.
        int i = -1;
        try {
            this.player.setDisplay(holder);
            i = 0;
            return 0;
        } catch (Exception e) {
            return i;
        }
    }

    @Override
    public final void start() {
        try {
            this.player.start();
        } catch (Exception e) {
        }
    }

    @Override
    public final void stop() {
        try {
            this.player.stop();
        } catch (Exception e) {
        }
    }

    @Override
    public final void setPrepareHandler(PrepareHandler listener) {
        this.bufferingListener = listener;
    }

    @Override
    public final void setReleasable(Releasable listener) {
        this.completionListener = listener;
    }

    @Override
    public final void setPairFilter(PairFilter listener) {
        this.errorListener = listener;
    }

    @Override
    public final void setCallback(Callback listener) {
        this.preparedListener = listener;
    }

    @Override
    public final void setListUpdateListener(ListUpdateListener listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public final int getCurrentPosition() {
        // Unlike most queries here, this call is not wrapped in a try, so a player exception
        // reaches the caller. It returns 0 only when the player field is null.
        return this.player != null ? this.player.getCurrentPosition() : 0;
    }

    @Override
    public final boolean isPlaying() {
        return this.player != null ? this.player.isPlaying() : false;
    }

    @Override
    public final void suspend() {
        this.player.setAudioStreamType(3);
    }

    @Override
    public final void prepare2() {
        try {
            // Preparation runs asynchronously, and its completion is reported through onPrepared
            // and the Callback set by setCallback.
            this.player.prepareAsync();
        } catch (Exception e) {
        }
    }

    @Override
    public final void setRefreshable(Refreshable listener) {
    }

    @Override
    public final void seekTo(int msec) {
        // Not guarded by a try, so an exception from the player reaches the caller.
        this.player.seekTo(msec);
    }

    @Override
    public final void setErrorHandler(ErrorHandler listener) {
        this.seekListener = listener;
    }

    @Override
    public final void setDismissible(Dismissible listener) {
        this.stateListener = listener;
    }
}
