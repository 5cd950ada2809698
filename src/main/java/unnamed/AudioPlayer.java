/*
 * Wraps an Android MediaPlayer for streamed audio and reports each player event as a broadcast
 * whose action_type extra holds one of the MEDIA_ or STREAM_ values. playUrl decides whether to
 * open a new source, openSource builds a MediaPlayer and prepares it asynchronously, and
 * onPrepared applies a stored seek and starts playback. The constructor registers a
 * CallStateListener that stops and restores playback around phone calls, and shutdown unregisters
 * it. currentUrl and dmPlayer are static, so every instance shares them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import galmevel.mobile.Dmplayer;

public final class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {
	private int bufferPercent;
	/**
	 * One Intent is reused for every broadcast, so an extra such as percent from an earlier event
	 * is still attached to later ones; receivers should switch on action_type.
	 */
	final private Intent broadcastIntent = new Intent(
			"galmevel.Media.AudioEngine");
	/** track phone state */
	int callState = TelephonyManager.CALL_STATE_IDLE;
	private Context context;
	private TelephonyManager telephonyManager;
	private CallStateListener listener;

	/* last requested url */
	static String currentUrl;
	/* underlying media player */
	MediaPlayer mediaPlayer;
	/* media path active */
	private boolean active;
	/* suppresses the release broadcast while stopped by a call */
	boolean pausedByCall;

	/**
	 * openSource treats 1 as a stream that may go through Dmplayer; CallStateListener stops and
	 * reopens type 1 and pauses and resumes type 3.
	 */
	int playType;
	private boolean releasing;
	/**
	 * Set by seekTo before preparation and applied in onPrepared only when non-zero.
	 */
	private int seekPosition;
	/**
	 * When non-null, openSource points the MediaPlayer at a fixed local rtsp address instead of
	 * the requested path.
	 */
	private static Dmplayer dmPlayer;

	public static final int MEDIA_ONPREPARE = 1;
	public static final int MEDIA_ONERROR = 2;
	public static final int MEDIA_ONBUFFER = 3;
	public static final int MEDIA_ONCOMPLETE = 4;
	public static final int STREAM_RELEASED = 5;

	/* control variables */
	boolean prepared, startOnPrepare, suspended;

	/* create an audio player */
	public AudioPlayer(Context context) {
		this.context = context;
		listener = new CallStateListener(this);
		telephonyManager = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null)
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/* control whether this player work or not */
	public final void setBackground(boolean mode) {
		suspended = mode;
	}

	/* a user start makes the player work again after a call */
	public final void setReady(boolean ready) {
		suspended = !ready;
	}

	/* reopen the last requested url when nothing is open */
	public final synchronized void prepare() {
		// Acts only after stop has released the player; currentUrl and playType survive stop, so
		// the same item is reopened.
		if (mediaPlayer == null && currentUrl != null)
			openSource(currentUrl, playType);
	}

	/* stop playback and stop listening to calls */
	public final synchronized void shutdown() {
		stop();
		if (telephonyManager != null)
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
	}

	/* switch to another play item */
	public final synchronized void playUrl(String path, int type) {
		// 取?之前的部分作为文件路径进行比较
		int index1 = -1;
		// Queries are stripped before comparing, so a.mp3?t=1 and A.MP3?t=2 count as the same
		// file.
		if (currentUrl != null)
			index1 = currentUrl.indexOf('?');
		String old = index1 != -1 ? currentUrl.substring(0, index1)
				: currentUrl;
		int index2 = -1;
		if (path != null)
			index2 = path.indexOf('?');
		String wait = index2 != -1 ? path.substring(0, index2) : path;
		// No previous url opens at once; a different url opens, stopping first if active; the same
		// url reopens only when inactive, otherwise playback is left alone. A null path while
		// active only stops. currentUrl is updated in every case.
		if (old == null) {
			openSource(path, type);
		} else if (!old.equalsIgnoreCase(wait) && active) {
			stop();
			openSource(path, type);
		} else if (!old.equalsIgnoreCase(wait) && !active) {
			openSource(path, type);
		} else if (old.equalsIgnoreCase(wait) && !active) {
			openSource(path, type);
		}

		currentUrl = path;
		playType = type;
	}

	/* open media source */
	final void openSource(String path, int type) {
		if (path != null) {
			active = true;
			prepared = startOnPrepare = false;
			seekPosition = 0;

			try {
				if (type == 1) {
					// A path shorter than four characters makes substring throw, which lands in
					// the error branch below.
					String head = path.substring(0, 4).toLowerCase();
					if (!head.startsWith("rtsp")) {
						dmPlayer = Dmplayer.getInstance(path, 1, context);
					}
				}
				bufferPercent = 0;
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setScreenOnWhilePlaying(true);
				if (dmPlayer != null) {
					mediaPlayer
							.setDataSource("rtsp://127.0.0.1:8554/test.sdp");
				} else {
					mediaPlayer.setDataSource(path);
				}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.prepareAsync();
			} catch (Throwable e) {
				// Any failure releases what was built, marks the player inactive and broadcasts
				// MEDIA_ONERROR instead of throwing.
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if (dmPlayer != null) {
					dmPlayer.cancel();
					dmPlayer.release();
					dmPlayer = null;
				}
				active = false;
				broadcastIntent.putExtra("action_type", MEDIA_ONERROR);
				context.sendBroadcast(broadcastIntent);
			}
		}
	}

	/* stop and release stream async playback */
	public final synchronized void stop() {
		// An inactive player is skipped, so a second stop, or a stop before any open, sends no
		// broadcast.
		if (!releasing && active) {
			releasing = true;
			if (dmPlayer != null) {
				dmPlayer.cancel();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (dmPlayer != null) {
				dmPlayer.release();
				dmPlayer = null;
			}
			// A stop caused by a call sends no STREAM_RELEASED; currentUrl is kept so the listener
			// can reopen it.
			if (!pausedByCall) {
				broadcastIntent.putExtra("action_type", STREAM_RELEASED);
				context.sendBroadcast(broadcastIntent);
			}
			releasing = false;
			active = false;

		}
	}

	/* start async playback */
	public final synchronized void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			startOnPrepare = false;
		} else {
			startOnPrepare = true;
		}
	}

	/* move to next position (async) */
	public final synchronized void seekTo(int pos) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(pos);
		} else {
			seekPosition = pos;
		}
	}

	/* pause media source */
	public final synchronized void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		startOnPrepare = false;
	}

	/* return the buffer percent */
	public final synchronized int getBufferPercent() {
		return mediaPlayer != null ? bufferPercent : 0;
	}

	public final synchronized int getCurrentPosition() {
		return mediaPlayer != null && prepared ? mediaPlayer
				.getCurrentPosition() : 0;
	}

	/* get audio duration */
	public final synchronized int getDuration() {
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : -1;
	}

	public final synchronized boolean isPlaying() {
		return mediaPlayer != null && prepared ? mediaPlayer.isPlaying()
				: false;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer player, int percent) {
		bufferPercent = percent;
		broadcastIntent.putExtra("action_type", AudioPlayer.MEDIA_ONBUFFER);
		broadcastIntent.putExtra("percent", percent);
		context.sendBroadcast(broadcastIntent);
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		// Sent before stop, so receivers see MEDIA_ONCOMPLETE ahead of STREAM_RELEASED.
		broadcastIntent.putExtra("action_type", MEDIA_ONCOMPLETE);
		context.sendBroadcast(broadcastIntent);
		stop();
	}

	// used by mediaplayer to handler errors
	@Override
	public final boolean onError(MediaPlayer player, int what, int extra) {
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion;
		// the player is not released here.
		broadcastIntent.putExtra("action_type", MEDIA_ONERROR);
		context.sendBroadcast(broadcastIntent);
		return true;
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		// startOnPrepare is set true just before it is tested, so playback starts on every prepare
		// whatever start or pause did earlier.
		prepared = startOnPrepare = true;
		broadcastIntent.putExtra("action_type", MEDIA_ONPREPARE);
		context.sendBroadcast(broadcastIntent);
		if (seekPosition != 0)
			mediaPlayer.seekTo(seekPosition);
		if (startOnPrepare)
			mediaPlayer.start();
	}
}
