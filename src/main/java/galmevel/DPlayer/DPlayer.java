/*
 * Bridges Java to a native media player: a static block loads two native libraries, first from
 * paths supplied by CpuInfo and then by library name, and initializes the native side only if one
 * attempt loaded both. Each instance registers itself with native code through a weak reference,
 * and native events return through postEventFromNative, which posts them as Messages on the
 * instance's handler. The playback methods wrap native calls and update a wake lock, a started
 * flag and the surface's keep-screen-on setting. The listener setters only store their arguments
 * in public fields.
 */
package galmevel.DPlayer;

import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

import unnamed.CpuInfo;
import unnamed.Dismissible;
import unnamed.DPlayerHandler;
import unnamed.ErrorHandler;
import unnamed.PairFilter;
import unnamed.PrepareHandler;
import unnamed.Refreshable;
import unnamed.Releasable;
import unnamed.ListUpdateListener;
import unnamed.ViewProvider;
import unnamed.Callback;
import unnamed.VideoPlayerBase;

public class DPlayer extends VideoPlayerBase {

    /** Each player's own handler, so native events reach the player that posted them. */
    private DPlayerHandler eventHandler;
    /**
     * The setters below just store into these public fields and nothing in this class reads them,
     * so whatever reacts to native events has to read them from here.
     */
    public PrepareHandler eventListener = null;
    public Releasable errorListener = null;
    public PairFilter completionListener = null;
    protected ViewProvider seekListener = null;
    public Callback videoSizeListener = null;
    public ListUpdateListener prepareListener = null;
    public Refreshable bufferUpdateListener = null;
    public ErrorHandler infoListener = null;
    public Dismissible snapshotListener = null;

    private Surface mSurface;
    @SuppressWarnings("unused")
    private int mListenerContext;
    @SuppressWarnings("unused")
    private int mNativeContext;

    /**
     * prepared and stopped change only through the static setPrepared and setStopped; started
     * mirrors the last argument passed to updateWakeLock.
     */
    private boolean prepared;
    private boolean stopped;
    private boolean started;
    private PowerManager.WakeLock wakeLock = null;
    private SurfaceHolder surfaceHolder;

    public static final int LIVE_AUDIO = 1;
    public static final int LIVE_H264VIDEO = 2;
    public static final int VOD_AUDIO = 3;
    public static final int VOD_VIDEO = 4;
    public static final int LIVE_MP4VVIDEO = 5;

    static {
        // ret stays 1 unless both loads succeed; an UnsatisfiedLinkError is swallowed with ret
        // still 1, so the by-name fallback below gets its turn.
        int ret = 1;
        try {
            System.load(CpuInfo.getLibraryPaths()[0]);
            System.load(CpuInfo.getLibraryPaths()[1]);
            ret = 0;
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
            e.printStackTrace();
            ret = 1;
        }

        // 加载失败，就尝试从当前程序库中加载Lib
        if (ret != 0) {
            ret = 1;
            try {
                System.loadLibrary("ffmpeg_armv7_neon");
                System.loadLibrary("Player_jni_armv7_neon");
                ret = 0;
            } catch (UnsatisfiedLinkError e) {
            } catch (Exception e) {
                e.printStackTrace();
                ret = 1;
            }
        }

        // Without a successful load native_init is skipped, and any later native call here throws
        // UnsatisfiedLinkError.
        if (ret == 0) {
            native_init();
        }
    }

    private final native void native_setup(Object DPlayerThis);

    private final native void native_finalize();

    public native void prepare();

    private native int _start();

    private native int _release();

    private native int _pause();

    private native int _reset();

    private native int _quit();

    private native int _restart();

    private native int _seek(int seek);

    private native int _stop();

    private static final native void native_init();

    private native int _setDataSource(String url);

    private native int _setVideoSurface();

    private native int _setVolume(float left, float right);

    @Override
    public native int getVideoWidth();

    @Override
    public native int getVideoHeight();

    @Override
    public native boolean isPlaying();

    @Override
    public native void deleteSurface();

    @Override
    public native int getDuration();

    @Override
    public native int getCurrentPosition();

    /**
     * These static helpers let other classes set or read the flags; the setters always return true
     * and offer no way to clear a flag.
     */
    public static boolean setPrepared(DPlayer mmp) {
        mmp.prepared = true;
        return true;
    }

    public static boolean setStopped(DPlayer mmp) {
        mmp.stopped = true;
        return true;
    }

    public static boolean isPrepared(DPlayer mmp) {
        return mmp.prepared;
    }

    public static boolean isStopped(DPlayer mmp) {
        return mmp.stopped;
    }

    public DPlayer() {
        // Native setup gets a weak reference to our object.
        Looper looper;
        // Prefers the constructing thread's looper and falls back to the main looper; with no
        // handler, postEventFromNative drops events.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new DPlayerHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new DPlayerHandler(this, this, looper);
        } else {
            eventHandler = null;
        }
        // The native side gets a weak reference, so it does not keep this player reachable, and
        // postEventFromNative unwraps the same kind of reference.
        native_setup(new WeakReference<DPlayer>(this));
    }

    @Override
    public final int setDisplay(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (surfaceHolder != null) {
            mSurface = surfaceHolder.getSurface();
        } else {
            mSurface = null;
        }
        // The native call takes no arguments, so the surface is stored in mSurface before calling
        // it.
        int res = this._setVideoSurface();
        if (res == 0) {
            // The screen is kept on only when the native call returns 0.
            keepScreenOn();
        }
        return res;
    }

    @Override
    public final int setDataSource(String url) {
        // An Exception from native code becomes -1; an UnsatisfiedLinkError is an Error, not an
        // Exception, so it still propagates.
        try {
            return this._setDataSource(url);
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public final void start() {
        // Passing true acquires the wake lock if one is set and marks the player started before
        // native playback begins.
        updateWakeLock(true);
        this._start();
    }

    @Override
    public final void stop() {
        // stop ends playback through _quit, after releasing the wake lock.
        updateWakeLock(false);
        this._quit();
    }

    @Override
    public final void pause() {
        updateWakeLock(false);
        this._pause();
    }

    @Override
    public final void seekTo(int msec) {
        // Seeking releases the wake lock and clears started even while media keeps playing.
        updateWakeLock(false);
        this._seek(msec);
    }

    @Override
    public final void release() {
        updateWakeLock(false);
        keepScreenOn();
        this._release();
    }

    public final void restart() {
        this._restart();
    }

    @Override
    public final void reset() {
        updateWakeLock(false);
        this._reset();
    }

    @Override
    public final void suspend() {
    }

    @Override
    public final void prepare2() {
    }

    @Override
    protected void finalize() {
        native_finalize();
    }

    /**
     * true acquires the lock if it is not held and false releases it if it is held, so repeated
     * calls never double-acquire; started and keepScreenOn are updated whether or not a lock
     * exists.
     */
    private void updateWakeLock(boolean isOnStop) {
        if (wakeLock != null) {
            if (isOnStop && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!isOnStop && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        started = isOnStop;
        keepScreenOn();
    }

    @SuppressWarnings("deprecation")
    private void keepScreenOn() {
        // Only ever sets keep-screen-on to true, and does nothing while no holder has been given
        // to setDisplay.
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(true);
        }
    }

    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
    private static void postEventFromNative(Object mmp_ref, int what, int arg1, int arg2, Object obj) {
        // mmp_ref is cast to the WeakReference handed to native_setup; if the player was collected
        // the event is dropped.
        DPlayer mmp = ((WeakReference<DPlayer>) mmp_ref).get();
        if (mmp == null) {
            return;
        }
        if (mmp.eventHandler != null) {
            Message m = mmp.eventHandler.obtainMessage(what, arg1, arg2, obj);
            mmp.eventHandler.sendMessage(m);
        }
    }

    @Override
    public final void setPrepareHandler(PrepareHandler listener) {
        eventListener = listener;
    }

    @Override
    public final void setReleasable(Releasable listener) {
        errorListener = listener;
    }

    @Override
    public final void setPairFilter(PairFilter listener) {
        completionListener = listener;
    }

    @Override
    public final void setCallback(Callback listener) {
        videoSizeListener = listener;
    }

    @Override
    public final void setListUpdateListener(ListUpdateListener listener) {
        prepareListener = listener;
    }

    @Override
    public final void setRefreshable(Refreshable listener) {
        bufferUpdateListener = listener;
    }

    @Override
    public final void setErrorHandler(ErrorHandler listener) {
        infoListener = listener;
    }

    @Override
    public final void setDismissible(Dismissible listener) {
        snapshotListener = listener;
    }

    public static DPlayer create() {
        return new DPlayer();
    }
}
