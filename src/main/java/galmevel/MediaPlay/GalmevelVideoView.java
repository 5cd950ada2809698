/*
 * A full-screen RelativeLayout that hosts a PlayerController together with a loading overlay and
 * optional media-control, audio-artwork, floating HTML and ad image views. playChannel saves the
 * music volume, sets the player state from channel.type and opens the stream unless the same
 * channel is already active. It then shows the loading overlay and switches the host activity to
 * landscape fullscreen. The back key and stopPlayback reverse this: they release the player,
 * detach the overlays and call restoreWindow, which clears fullscreen and hides the view. Handler
 * objects built at construction receive player and ad callbacks, and the static accessors at the
 * end give them the private state they share.
 */
package galmevel.MediaPlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import galmevel.ad.AdImageView;
import galmevel.ad.FloatingHtmlView;

import java.lang.ref.WeakReference;

import unnamed.AdListenerHandler;
import unnamed.AdViewListener;
import unnamed.AnalyticsFacade;
import unnamed.BackClickHandler;
import unnamed.BufferEventHandler;
import unnamed.BufferListener;
import unnamed.ChannelInfo;
import unnamed.ErrorEventHandler;
import unnamed.ErrorListener;
import unnamed.LoadingActionHandler;
import unnamed.LoadingOverlayView;
import unnamed.LoadingViewAction;
import unnamed.PlayerController;
import unnamed.PlayerEventHandler;
import unnamed.CompletionListener;
import unnamed.VideoViewHandler;
import unnamed.PreparedEventHandler;
import unnamed.PreparedListener;
import unnamed.PopupCloseHandler;
import unnamed.StringResources;
import unnamed.WebPopupView;

public class GalmevelVideoView extends RelativeLayout {
	/**
	 * Inner layout given to the PlayerController as the parent of its output. It fills this view
	 * and sits beneath every overlay added later with addView.
	 */
	private RelativeLayout container;
	/**
	 * Created lazily by showController and reused afterwards. While it is null,
	 * isControllerShowing reports false and dismissController does nothing.
	 */
	private WebPopupView controller = null;
	/* Host activity whose window is switched to and from fullscreen */
	private Activity activity;

	private LoadingOverlayView loadingView;
	private ViewGroup mediaCtrlView;
	private ImageView audioView;
	private FloatingHtmlView floatingHtml;
	private AdImageView adImage;
	
	private RelativeLayout.LayoutParams mediaCtrlParams;
	
	/* Remember the last orientation in order to restore the screen when returning from fullscreen mode */
	private int orientation;

	/**
	 * The core player.
	 */
	private PlayerController player = null;

	/**
	 * stopped and finished are cleared by playChannel and set only through markStopped and
	 * markFinished. ready is cleared whenever the loading overlay is shown and set through
	 * setReady.
	 */
	private boolean stopped = false;

	private boolean finished = false;

	private boolean ready = false;

	/**
	 * The "please wait" toast is shown only once per channel.
	 */
	private boolean toastPending = true;

	/**
	 * Listeners supplied by the host are kept apart from the internal handlers below. The player
	 * calls only the internal handlers, which can reach these through getErrorListener,
	 * getBufferListener and getPreparedListener.
	 */
	private ErrorListener errorListener;
	private BufferListener bufferListener;
	private PreparedListener preparedListener;

	private AlertDialog dialog;

	/**
	 * Music stream volume restored when leaving without an active player.
	 */
	private int volume;
	private ChannelInfo channel;

	/**
	 * Label sent to the analytics facade when playback stops.
	 */
	private String className = "";
	/**
	 * Copied from channel.type. The value 2 makes attachViews add the audio image and makes the
	 * back key restore the window without stopping playback.
	 */
	private int playType;

	/**
	 * Each handler is given this view. Field initializers run before the constructor body, so all
	 * of them exist before the constructor wires them into the player and the overlay.
	 */
	private CompletionListener playerEventListener = new PlayerEventHandler(this);
	private BufferListener bufferEventListener = new BufferEventHandler(this);
	private PreparedListener preparedEventListener = new PreparedEventHandler(this);
	private ErrorListener errorEventListener = new ErrorEventHandler(this);
	private LoadingViewAction adTimeoutListener = new LoadingActionHandler(this);
	private AdViewListener adListener = new AdListenerHandler(this);
	private Handler handler = new VideoViewHandler(this);
	private View.OnClickListener backClickListener = new BackClickHandler(this);

	public GalmevelVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		container = new RelativeLayout(getContext());
		
		// The two -1 values are MATCH_PARENT for width and height.
		addView(container, -1, -1);

		// activity is always null at this point, so the only effect here is setVisibility(GONE).
		// The view stays hidden until enterFullscreen.
		restoreWindow();

		// Captured once. restoreWindow requests portrait again only when this value was portrait,
		// so after a landscape start the landscape request made by enterFullscreen stays in place.
		orientation = context.getResources().getConfiguration().orientation;
		// The player receives the container and the message handler. Its four listener fields are
		// assigned right after, before any channel can be opened.
		player = new PlayerController(getContext(), container, handler);
		player.preparedListener = preparedEventListener;
		player.errorListener = errorEventListener;
		player.bufferListener = bufferEventListener;
		player.playerEventListener = playerEventListener;
		
		loadingView = new LoadingOverlayView(getContext(),
				adTimeoutListener);
		loadingView.loadingView.setOnAdListener(adListener);
	}

	/**
	 * The referent is read once and held strongly. A null reference keeps the previous activity,
	 * while a cleared reference sets it to null. This must be called before playChannel for the
	 * window flags and orientation to change.
	 */
	public void setActivity(WeakReference r) {
		if (r != null)
			activity = (Activity) r.get();
	}

	private boolean isControllerShowing() {
		if (controller != null) {
			return controller.isVisible();
		}

		return false;
	}

	public static void dismissController(GalmevelVideoView view) {
		if (view.controller != null) {
			view.controller.hide();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;

		// ACTION_UP is reported as handled without reaching super. ACTION_DOWN toggles the media
		// controls only while the player is active and a control view is set; every other case
		// goes to super.
		if (ev.getAction() != MotionEvent.ACTION_UP) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN
					// if the player is running, allow to toggle the media
					// controller visibility
					&& player.isActive() && mediaCtrlView != null) {
				if (mediaCtrlView.isShown())
					mediaCtrlView.setVisibility(View.GONE);
				else
					mediaCtrlView.setVisibility(View.VISIBLE);
			} else
				handled = super.onTouchEvent(ev);
		}

		return handled;
	}

	/**
	 * The popup is built on the first call. Each call fitts a new close handler and starts a 1000
	 * ms slide from one parent height above (Y from -1.0 to 0.0) to its resting place. It also
	 * hides the floating HTML view.
	 */
	public static void showController(final GalmevelVideoView video) {
		if (video.controller == null) {
			video.controller = new WebPopupView(video.getContext());
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, -1);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.bottomMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, video.getResources()
						.getDisplayMetrics());
		params.topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, video.getResources()
						.getDisplayMetrics());
		params.leftMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, video.getResources()
						.getDisplayMetrics());
		params.rightMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, video.getResources()
						.getDisplayMetrics());

		video.controller.setCloseListener(new PopupCloseHandler(video));

		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setZAdjustment(Animation.ZORDER_TOP);
		anim.setDuration(1000);

		video.controller.getView().startAnimation(anim);
		video.controller.show(video);

		if (video.floatingHtml != null)
			video.floatingHtml.setVisibility(View.INVISIBLE);
	}

	/**
	 * Can be called again without re-adding the media controls, because they are added only while
	 * they have no parent. When the nine-patch cannot be loaded, the audio view is still added but
	 * without a background.
	 */
	public static void attachViews(GalmevelVideoView video) {
		// ensure the image view
		if (video.playType == 2) {
			if (video.audioView == null) {
				video.audioView = new ImageView(video.getContext());
			}

			Drawable d = StringResources.getDrawable("galmevel_audio_cache.9.png");

			if (d != null) {
				video.audioView.setBackgroundDrawable(d);
			}
			
			if (video.audioView != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						-1, -1);
				video.addView(video.audioView, params);
			}
		}

		// ensure the media ctrl view
		if (video.mediaCtrlView != null
				&& video.mediaCtrlView.getParent() == null) {
			RelativeLayout.LayoutParams mediaViewParams;

			if (video.mediaCtrlParams != null) {
				mediaViewParams = video.mediaCtrlParams;
			} else {
				mediaViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
			}

			video.addView(video.mediaCtrlView, mediaViewParams);
		}
	}

	/**
	 * The audio view is removed only when its parent is this view. The other views are passed to
	 * removeView whenever they are non-null.
	 */
	private void detachViews() {
		if (loadingView != null) {
			removeView(loadingView);
		}

		if (mediaCtrlView != null) {
			removeView(mediaCtrlView);
		}

		if (audioView != null) {
			if (audioView.getParent() == this) {
				removeView(audioView);
			}
		}

		if (floatingHtml != null) {
			removeView(floatingHtml);
		}
		if (adImage != null) {
			removeView(adImage);
		}
	}

	/**
	 * Runs only while the view is shown. If the popup is visible, any key is routed to the
	 * back-click handler with the popup's view and is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (isShown()) {
			if (isControllerShowing()) {
				if (controller != null) {
					backClickListener.onClick(controller.getView());
				}

				handled = true;
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (player != null) {
						int currentState = player.state;
						// The engine state is read only when player.state is 2, 5 or 4 and an
						// engine exists; otherwise 0 is used, so the wait branch below is skipped.
						int playerState = ((currentState == 2
								|| currentState == 5 || currentState == 4)
								&& player.engine != null ? player.engine.getState() : 0);

						/*
						 * While the stream is still opening, the *back* key is
						 * swallowed and the user is told once to wait.
						 */
						if (playerState == 1) {
							// toastPending is reset by playChannel, so the message appears once
							// per channel however often back is pressed.
							if (toastPending) {
								Toast.makeText(
										getContext(),
										StringResources.getString(45),
										Toast.LENGTH_LONG).show();
								toastPending = false;
							}

							/* Don't let Android continue with keycode treatment */
							return true;
						}
					}

					// Inactive player: stop and consume the key. playType other than 2: return
					// what stopPlayback returns. playType 2: hide the view and restore the window
					// while the player keeps running.
					if (!player.isActive()) {
						stopPlayback();
						return true;
					} else if (playType != 2) {
						return stopPlayback();
					} else if (isShown()) {
						restoreWindow();
						return true;
					}

				}

				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	}

	/**
	 * Always reports className to analytics first. With an active player it returns true after
	 * releasing it. Otherwise it writes back the music volume saved by playChannel, with
	 * FLAG_PLAY_SOUND, and returns false. Both paths detach the overlays and restore the window.
	 */
	private boolean stopPlayback() {
		boolean result;

		AnalyticsFacade.trackEvent(className);

		if (player != null && player.isActive()) {
			player.release();

			detachViews();
			restoreWindow();

			result = true;
		} else {
			/*
			 * No active player: restore the saved music volume.
			 */
			((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
					.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
							android.media.AudioManager.FLAG_PLAY_SOUND);

			detachViews();
			restoreWindow();
			result = false;
		}

		return result;
	}

	/**
	 * Only stores the view and its params; attachViews adds them later.
	 */
	public void setMediaCtrlView(ViewGroup mediaCtrlView,
			RelativeLayout.LayoutParams mediaCtrlViewParams) {
		this.mediaCtrlView = mediaCtrlView;
		this.mediaCtrlParams = mediaCtrlViewParams;
	}

	/**
	 * Replaces the overlay's content. The old content is removed only when it is a different view
	 * and is currently a child of the overlay. The new view is not added here, only stored with
	 * its params.
	 */
	public void setLoadingCtrlView(ViewGroup loadingCtrlView,
			RelativeLayout.LayoutParams params) {
		if (this.loadingView != null) {
			LoadingOverlayView loadingView = this.loadingView;

			if (loadingView.contentView != null && loadingView.contentView != loadingCtrlView
					&& loadingView.contentView.getParent() == loadingView) {
				loadingView.removeView(loadingView.contentView);
			}

			loadingView.contentView = loadingCtrlView;
			loadingView.contentParams = params;
		}
	}

	/**
	 * The static accessors below let the handler objects read and set this view's private state.
	 */
	public static AdViewListener getAdListener(GalmevelVideoView view) {
		return view.adListener;
	}

	public static ErrorListener getPlayerErrorListener(GalmevelVideoView view) {
		return view.errorEventListener;
	}
	
	public static Handler getHandler(GalmevelVideoView view) {
		return view.handler;
	}

	/* Switch the phone to landscape fullscreen and keep the screen on */
	public void enterFullscreen() {
		// FLAG_FULLSCREEN is set through the attributes object; the keep-screen-on and no-limits
		// flags are added directly. The view is made visible even when no activity is set.
		if (activity != null) {
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);

			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses enterFullscreen and hides the view. Without an activity, only the visibility
	 * changes.
	 */
	private void restoreWindow() {
		if (activity != null) {
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);

			activity.getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		this.setVisibility(View.GONE);
	}

	/**
	 * These setters only store the listener. The player keeps calling the internal handlers, which
	 * decide whether to use these.
	 */
	public void setOnErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public void setOnPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnBufferListener(BufferListener listener) {
		bufferListener = listener;
	}

	/**
	 * Resets the per-channel flags and saves the current music volume. stopPlayback writes that
	 * volume back if no player is active.
	 */
	public final void playChannel(ChannelInfo channel) {
		stopped = false;
		finished = false;
		toastPending = true;
		volume = ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		this.channel = channel;
		playType = channel.type;
		
		PlayerController player = this.player;
		
		boolean active = player.isActive();
		int beforeState;
	
		// Maps type 0 to 4, type 1 to 2 and type 2 to 1. Any other type gets -123456, which
		// matches none of the states onKeyDown tests. The value is written before the active
		// check, so it replaces player.state even when the same channel keeps playing.
		if (channel.type == 0)
			beforeState = 4;
		else if (channel.type == 1)
			beforeState = 2;
		else if (channel.type == 2)
			beforeState = 1;
		else
			beforeState = -123456;
		
		player.state = beforeState;
		
		int state;
		
		// With an active session, two non-null URLs are compared. Equal URLs give 3 (keep playing,
		// nothing is shown) and different ones give 4. If either URL is null, the channel indexes
		// decide instead. For example, active URL "a" and new URL "b" give 4, and open() is not
		// called here.
		if (active) {
			if (channel.stream.url != null && player.session.stream.url != null) {
				/* Same stream url means the same channel */
				if (channel.stream.url.equals(player.session.stream.url))
					state = 3;
				else
					state = 4;
			} else if (channel.stream.url == null || player.session.stream.url == null) {
				if (channel.index != player.session.index)
					state = 4;
				else
					state = 3;
			} else {
				player.reset();
				player.session = channel;

				state = player.open();
			}
		} else {
			/* There's no player session active! */
			player.reset();
			player.session = channel;

			state = player.open();
		}

		// State 4 posts message 12 to the handler. State 3 does nothing. Any other value shows the
		// overlay and enters fullscreen.
		if (state == 4) {
			handler.sendEmptyMessage(12);
		} else if (state != 3) {
			if (loadingView != null) {
				// A view can have only one parent, so the overlay is first detached from wherever
				// it was before being added here at full size.
				if (loadingView.getParent() != null) {
					((ViewGroup) loadingView.getParent())
							.removeView(loadingView);
				}

				addView(loadingView, -1, -1);
					
				loadingView.channel = channel;
				loadingView.show();
				
				ready = false;
			}
			
			enterFullscreen();
		}
	}

	public static boolean handleBack(GalmevelVideoView view) {
		return view.stopPlayback();
	}

	public static void clearViews(GalmevelVideoView view) {
		view.detachViews();
	}

	public static PlayerController getPlayer(GalmevelVideoView view) {
		return view.player;
	}

	public static ChannelInfo getChannel(GalmevelVideoView view) {
		return view.channel;
	}

	/**
	 * These setters return the value they stored.
	 */
	public static boolean markStopped(GalmevelVideoView view) {
		view.stopped = true;
		return view.stopped;
	}

	public static boolean markFinished(GalmevelVideoView view) {
		view.finished = true;
		return view.finished;
	}

	public static boolean setReady(GalmevelVideoView view, boolean v) {
		view.ready = v;
		return view.ready;
	}

	public static int getPlayType(GalmevelVideoView view) {
		return view.playType;
	}

	public static ViewGroup getMediaCtrlView(GalmevelVideoView view) {
		return view.mediaCtrlView;
	}

	public static WebPopupView getController(GalmevelVideoView view) {
		return view.controller;
	}

	public static AlertDialog setDialog(GalmevelVideoView view, AlertDialog dialog) {
		view.dialog = dialog;

		return view.dialog;
	}

	public static AlertDialog getDialog(GalmevelVideoView view) {
		return view.dialog;
	}

	public static int getVolume(GalmevelVideoView view) {
		return view.volume;
	}

	public static boolean isFinished(GalmevelVideoView view) {
		return view.finished;
	}

	public static boolean isStopped(GalmevelVideoView view) {
		return view.stopped;
	}

	public static boolean isReady(GalmevelVideoView view) {
		return view.ready;
	}

	public static boolean isControllerVisible(GalmevelVideoView view) {
		return view.isControllerShowing();
	}

	public static LoadingOverlayView getLoadingView(GalmevelVideoView view) {
		return view.loadingView;
	}
	
	public static ErrorListener getErrorListener(GalmevelVideoView view) {
		return view.errorListener;
	}
	
	public static BufferListener getBufferListener(GalmevelVideoView view) {
		return view.bufferListener;
	}

	public static PreparedListener getPreparedListener(GalmevelVideoView view) {
		return view.preparedListener;
	}

	public static FloatingHtmlView setFloatingHtml(GalmevelVideoView view,
			FloatingHtmlView floatingHtml) {
		view.floatingHtml = floatingHtml;

		return view.floatingHtml;
	}
	
	public static FloatingHtmlView getFloatingHtml(GalmevelVideoView view) {
		return view.floatingHtml;
	}

	public static AdImageView setAdImage(GalmevelVideoView view,
			AdImageView adImage) {
		view.adImage = adImage;

		return view.adImage;
	}

	public static AdImageView getAdImage(GalmevelVideoView view) {
		return view.adImage;
	}

}
