/*
 * Hosts a SurfaceView-based PlayView inside a RelativeLayout and controls one media player through
 * a state machine: UNPREPARED, LOADING, PREPARED, PLAYING, RELEASING and the literal 105 after
 * release. open() stores the source and posts message 100 to PlayerHandler, which builds the
 * player and walks the startup messages. The player reports back through the interfaces this class
 * implements, and these are forwarded to listeners set by the caller. State is read and written
 * under the object's lock. releaseInternal tears down the player and Dmplayer and ends in state
 * 105.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import galmevel.Media.PlayView;
import galmevel.mobile.Dmplayer;

public final class VideoPlayerView
  implements android.view.SurfaceHolder.Callback,
             ErrorHandler, PrepareHandler, Releasable, Refreshable, Dismissible,
             PairFilter, Callback, ListUpdateListener,
             PlayerControl
{
    /**
     * Set when the stop broadcast has been sent; releaseInternal skips its own broadcast when this
     * is already true, and open() clears it.
     */
    volatile boolean stopped = false;
    
    SurfaceHolder surfaceHolder;
    
    /**
     * Set by surfaceCreated; message 100 keeps polling until it is true.
     */
    boolean surfaceReady;
    
    private PlayerCallback stopListener;
    
    private ExitListener prepareListener;
    
    ValueFilter errorListener;
    
    private StartListener startListener;
    
    private CompletionListener completionListener;
    
    private SeekListener seekListener;
    
    private BufferListener bufferListener;
    
    Context context;

    int sourceType;

    String sourceUrl;
    
    /**
     * Seek target requested before the player was ready; onFinished applies it if positive.
     */
    private int pendingSeek;
    
    private int frameWidth = 0;
    
    private int frameHeight = 0;
    
    private int state = UNPREPARED;
    
    /**
     * Set by onFinished; until then getDuration returns -1 for the default player, and
     * onBufferUpdate uses it to trigger onFinished only once.
     */
    private volatile boolean completed = false;
    
    /**
     * Last percentage from onBufferUpdate; message 100 resets it to 0 for each load.
     */
    int bufferPercent;
    
    public static final int UNPREPARED = 0;
    
    public static final int LOADING = 1;
    
    
    public static final int PREPARED = 9;
    
    public static final int PLAYING = 10;
    
    public static final int RELEASING = 11;

    Handler handler;
    
    Intent engineIntent;

    /**
     * Records a start() request made before the player could start; cleared by a successful start,
     * by pause and by message 100.
     */
    boolean startPending;
    
    int videoWidth = 0;
    
    int videoHeight = 0;
    
    VideoPlayerBase player = null;
    
    Dmplayer dmPlayer = null;
    
    PlayView playView;

    boolean useDPlayer;

    /**
     * Type 0 is SURFACE_TYPE_NORMAL and 3 is SURFACE_TYPE_PUSH_BUFFERS; the player kind itself is
     * chosen only when message 100 creates a player.
     */
    public final void setUseDPlayer(boolean newState) {
        useDPlayer = newState;
        if (surfaceHolder != null) {
            if (useDPlayer) {
                this.surfaceHolder.setType(0);
            } else {
                this.surfaceHolder.setType(3);
            }
        }
    }

    public final boolean isUseDPlayer() {
        return useDPlayer;
    }

    /**
     * All state access takes the object's lock, so the handler, player callbacks and public
     * methods see one consistent value.
     */
    final synchronized void setState(int newState) {
        state = newState;
    }
    
    final synchronized boolean isState(int st) {
        return state == st;
    }
    
    @Override
    public final synchronized int getState() {
        return state;
    }
    
    public VideoPlayerView(Context pContext, RelativeLayout parent_view) {
        
        useDPlayer = false;
        
        engineIntent =  new Intent("galmevel.Media.VideoEngine");
        
        context = pContext;
        
        playView = new PlayView(pContext);
        
        handler = new PlayerHandler(this);
        
        surfaceHolder = playView.getHolder();
        
        if (useDPlayer) {
            surfaceHolder.setType(0);
        } else {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        
        // The surface callbacks set surfaceReady, which message 100 waits for before creating a
        // player.
        surfaceHolder.addCallback(this);
        
        RelativeLayout.LayoutParams playParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, and MATCH_PARENT is -1, equal to
        // RelativeLayout.TRUE, so the view is centered.
        playParam.addRule(13, android.view.ViewGroup.LayoutParams.MATCH_PARENT); 
              
        parent_view.addView(playView, playParam);
    }

    public final void open(String path, int match_id) {
        // A null path or a view already playing ignores the call; otherwise flags from the
        // previous run are reset before message 100 starts loading.
        if (path == null || isPlaying()) {
            return;
        }
        stopped = false;
        completed = false;
        sourceUrl = path;
        sourceType = match_id;
        this.handler.sendEmptyMessage(100);
    }

    public final void surfaceChanged(SurfaceHolder holder, int format,
            int width, int height) {
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.deleteSurface();
        }
    }

    public final void release2() {
        releaseInternal();
    }
    
    final void releaseInternal() {
        // Clearing all queued messages stops any startup chain in progress.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        
        if (isState(RELEASING) || isState(105)) 
            return;
        
        setState(RELEASING);
        
        // The delayed 104 completes the stop if teardown below throws before removeMessages(104);
        // on a normal run it is removed again.
        handler.sendEmptyMessageDelayed(104, 4500);
        
        if (dmPlayer != null) {
            dmPlayer.cancel();
        }
        
        if (player != null) {                
            // stop can throw IllegalStateException in some player states; teardown continues with
            // release regardless.
            try {
                player.stop();
            } catch (IllegalStateException localIllegalStateException) {            
            }
            player.release();
            player = null;
        }
        
        if (dmPlayer != null) {
            dmPlayer.release();
            dmPlayer = null;
        }
        
        handler.removeMessages(104);
        
        // Only the first completed teardown after open sends the engine broadcast and enters 105.
        if (!stopped) {
            setState(105);
            stopped = true;
            context.sendBroadcast(this.engineIntent);
        }
    }

    public final void start() {
        // && binds tighter than ||: the call proceeds when a player exists and is PREPARED, or
        // when the state is PLAYING; otherwise only startPending is recorded.
        if (player != null && isState(PREPARED) || isState(PLAYING)) {
            setState(PLAYING);
            player.start();
            startPending = false;
        } else {
            startPending = true;
        }
    }

    public final void pause() {
        if (player != null && isState(PLAYING)) {
            player.pause();
        }
        startPending = false;
    }

    public final int getDuration() {
        if (player != null && (isState(PLAYING) || isState(PREPARED))) {
            // The default player reports a duration only after onFinished sets completed; before
            // that, and in other states, -1 is returned.
            if (useDPlayer || completed) {
                return player.getDuration();
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public final synchronized int getCurrentPosition() {
        if (player != null && (isState(PLAYING) || isState(PREPARED))) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public final void seekTo(int msec) {
        if (player != null && (isState(PLAYING) || isState(PREPARED))) {
            player.seekTo(msec);
        } else {
            // A later request overwrites an earlier one, and a target of 0 is not applied by
            // onFinished.
            pendingSeek = msec;
        }
    }

    /**
     * True while a player holds a position that can be saved (prepared or playing).
     */
    public final boolean hasPosition() {
        return player != null && (isState(PLAYING) || isState(PREPARED));
    }

    public final synchronized boolean isPlaying() {
        if (player != null && (isState(PLAYING) || isState(PREPARED))) {
            try {
                // Player exceptions count as not playing, so open() can proceed.
                return player.isPlaying();
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public final int getBufferPercentage() {
        try {
            if (player != null) {
                // The value comes from onBufferUpdate, not the player; with no player 0 is
                // returned.
                return bufferPercent;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
    
    public final SurfaceView getSurfaceView() {
        return playView;
    }
    
    public final void setPlayerCallback(PlayerCallback st) {
        stopListener = st;
    }
    
    public final void setStartListener(StartListener st) {
        startListener = st;
    }
    
    public final void setPrepareListener(ExitListener pp) {
        prepareListener = pp;
    }

    public final void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }
    
    public final void setErrorListener(ValueFilter ev) {
        this.errorListener = ev;
    }
    
    public final void setBufferListener(BufferListener bufferL) {
        bufferListener = bufferL;
    }
    
    @Override
    public final void onRangeChanged(VideoPlayerBase vp, int width, int height)
    {
        // The stored frame size is read from the player, while DPlayer's surface is sized from the
        // callback's own arguments.
        frameWidth = vp.getVideoWidth();
        frameHeight = vp.getVideoHeight();
        
        if (useDPlayer) {
            surfaceHolder.setFixedSize(width, height);
        } else {
            playView.setSize(frameWidth, frameHeight);
        }
    }

    @Override
    public final void onFinished()
    {
        // completed is set even when the state check fails, so a late call still enables
        // getDuration and ends the DPlayer buffer trigger.
        completed = true;
        if (isState(LOADING) || isState(PLAYING)) {
            if (prepareListener != null) {
                // PREPARED holds only while the prepare listener runs; without a listener the
                // state goes straight to PLAYING.
                setState(PREPARED);
                prepareListener.onPlaybackReady();
            }
            setState(PLAYING);
            if (!useDPlayer) {
                player.start();
            }
            // seekTo works here because the state is already PLAYING; for example, 30000 requested
            // during LOADING is applied now and the slot reset to 0.
            if (pendingSeek > 0) {
                seekTo(pendingSeek);
                pendingSeek = 0;
            }
        }
    }

    public final boolean accept(int paramInt1, int paramInt2) {
        boolean isSuccess = false;
        if (errorListener != null) {
            isSuccess = true;
            // Returns true only when an error listener exists to receive both codes.
            errorListener.isInRange(paramInt1, paramInt2);
        } 
        return isSuccess;
    }

    public final void release() {
        if (completionListener != null) {
            // The player holds this view as its Releasable; this forwards to the completion
            // listener.
            completionListener.onStopped();
        }
    }

    public final void onBufferUpdate(int percent) {
        bufferPercent = percent;
        
        if (bufferListener != null) {
            bufferListener.onBuffering(percent);
        }
        if (useDPlayer) {
            // For DPlayer, 95 percent buffered counts as ready; onFinished sets completed, so it
            // runs only once.
            if (percent >= 95 && !completed) {
                onFinished();
            }
        }
    }

    public final void refresh() {
        if (seekListener != null) {
            SeekListener listener = seekListener;
        }
    }

    public final void dismiss() {
        if (stopListener != null) {
            // Forwards the Dismissible callback to the PlayerCallback.
            stopListener.onCompleted();
        }
    }

    public final void release3() {
        if (startListener != null) {
            // Forwards to the start listener.
            startListener.onStart2();
        }
    }
}
