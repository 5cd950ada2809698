/*
 * Abstract player contract that implementations fill in. It covers position, duration and
 * video-size queries, surface and data-source setup, preparation, seeking, playback control and
 * teardown. It also has setters that attach error, prepare, release, refresh, dismiss,
 * pair-filter, general and list-update handlers.
 */
package unnamed;

import android.view.SurfaceHolder;

public abstract class VideoPlayerBase {
	public abstract int getCurrentPosition();
	public abstract int getDuration();
	public abstract int getVideoHeight();
	public abstract int getVideoWidth();
	public abstract boolean isPlaying();
	/**
	 * setDisplay and setDataSource return an int status whose meaning is left to the
	 * implementation.
	 */
	public abstract int setDisplay(final SurfaceHolder surfaceHolder);
	public abstract int setDataSource(final String dataSource);
	public abstract void prepare2();
	public abstract void seekTo(final int seekPos);
	public abstract void setErrorHandler(final ErrorHandler errorHandler);
	public abstract void setPrepareHandler(final PrepareHandler prepareHandler);
	public abstract void setReleasable(final Releasable releasable);
	public abstract void setRefreshable(final Refreshable refreshable);
	public abstract void setDismissible(final Dismissible dismissible);
	public abstract void setPairFilter(final PairFilter pairFilter);
	public abstract void setCallback(final Callback callback);
	public abstract void setListUpdateListener(final ListUpdateListener listUpdateListener);
	public abstract void start();
	public abstract void stop();
	public abstract void pause();
	public abstract void release();
	public abstract void reset();
	public abstract void suspend();
	public abstract void deleteSurface();
}
