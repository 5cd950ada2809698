/*
 * Drives a playback control bar. It shows or hides a controls view, keeps a seek bar and time
 * labels in step with a PlayerControl, and formats times. show sends handler message 2 at once and
 * message 1 after a timeout, and hide removes pending message 2. Only mode 4 shows real progress
 * and duration; other modes keep the bar at zero. toggleControls reads the player without a null
 * check, so setPlayer must be called first.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.Media.PlayView;

import java.util.Formatter;
import java.util.Locale;

public class MediaController {
	protected boolean showing;
	protected PlayerControl player;
	protected PlayView playView;
	/**
	 * Delay in milliseconds before message 1 is delivered after show.
	 */
	private static int timeoutMillis = 5000;
	protected View controlsView;
	protected SeekBar seekBar;
	protected TextView currentTimeView, durationView;
	StringBuilder formatBuilder;
	Formatter formatter;
	private int currentPosition;
	Handler handler;
	protected PlaybackCallback visibilityListener;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	protected int mode;

	static String timeText(MediaController controller, int i) {
		return controller.formatTime(i);
	}

	// shows the controls when they are hidden, hides them otherwise
	static void toggleControls(MediaController controller) {
		if (controller.controlsView != null) {
			// Controls open only when they are hidden and the player state is non-zero; 0 is
			// View.VISIBLE. Unlike show, this path schedules no message 1.
			if (!controller.showing && controller.player.getState() != 0) {
				controller.controlsView.setVisibility(0);
				controller.controlsView.requestFocus();
				controller.handler.sendEmptyMessage(2);
				controller.updateProgress();
				controller.showing = true;
			} else {
				controller.hide();
			}
		}
	}

	static int refreshProgress(MediaController controller) {
		return controller.updateProgress();
	}

	public MediaController(int mode) {
		super();
		gestureListener = new TapGestureListener(this);
		handler = new TickHandler(this);
		this.mode = mode;
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
	}

	public final void setPlayer(PlayerControl player) {
		this.player = player;
		if (this.player != null) {
			playView = (PlayView) this.player.getSurfaceView();
		}
		if (playView == null) {
		}
	}

	public final void handleTouch(MotionEvent event) {
		// Action 1 is MotionEvent.ACTION_UP, so only finger lifts reach the tap listener.
		if (event.getAction() == 1) {
			gestureListener.onSingleTapUp(event);
		}
	}

	public void hide() {
		if (controlsView != null) {
			// 8 is View.GONE.
			controlsView.setVisibility(8);
		}
		handler.removeMessages(2);
		showing = false;
	}

	public void show() {
		controlsView.setVisibility(0);
		controlsView.requestFocus();
		updateProgress();
		handler.sendEmptyMessage(2);
		// Any pending message 1 is removed before the new one is queued, so repeated show calls
		// restart the timeout instead of stacking it.
		Message message = handler.obtainMessage(1);
		handler.removeMessages(1);
		handler.sendMessageDelayed(message, timeoutMillis);
		showing = true;
	}

	public final void updateDuration() {
		if (mode == 4 && player != null && durationView != null) {
			durationView.setText(formatTime(player.getDuration()));
		}
	}

	/**
	 * Returns the current position in milliseconds, or 0 when there is no player. The seek bar
	 * runs from 0 to 1000, as set by initSeekBar.
	 */
	private int updateProgress() {
		if (player == null) {
			return 0;
		}
		if (seekBar != null) {
			currentPosition = 0;
			int i = player.getCurrentPosition();
			currentPosition = i;
			if (currentTimeView != null) {
				currentTimeView.setText(formatTime(i));
			}
			switch (mode) {
			case 4:
				int i1 = player.getDuration();
				if (i1 > 0) {
					// The position is scaled to thousandths of the duration using long arithmetic
					// to avoid int overflow; e.g. 30000 ms of 120000 ms gives 250.
					long l = (1000L * (long) i) / (long) i1;
					seekBar.setProgress((int) l);
				}
				int j = player.getBufferPercentage();
				// Multiplying the buffer percentage by 10 maps 0–100 onto the 0–1000 bar.
				seekBar.setSecondaryProgress(j * 10);
				break;
			default:
				seekBar.setProgress(0);
				break;
			}
		}
		return currentPosition;
	}

	protected final void initSeekBar() {
		if (seekBar != null) {
			seekBar.setMax(1000);
			seekBar.setOnSeekBarChangeListener(new SeekListener(this));
		}
	}

	/**
	 * Formats milliseconds as h:mm:ss when the time is at least an hour, else as mm:ss; e.g.
	 * 3725000 gives 1:02:05 and 65000 gives 01:05. The shared builder is cleared first because the
	 * formatter appends to it.
	 */
	private String formatTime(int i) {
		int j = i / 1000;
		int k = j % 60;
		int l = j / 60 % 60;
		j /= 3600;
		formatBuilder.setLength(0);
		if (j > 0) {
			return formatter.format("%d:%02d:%02d", new Object[] {
					Integer.valueOf(j), Integer.valueOf(l), Integer.valueOf(k)
					}).toString();
		} else {
			return formatter.format("%02d:%02d", new Object[] {
					Integer.valueOf(l), Integer.valueOf(k)
					}).toString();
		}
	}

	public final void setVisibilityListener(PlaybackCallback playbackcallback) {
		visibilityListener = playbackcallback;
	}
}
