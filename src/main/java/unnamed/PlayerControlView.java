/*
 * Builds the player's on-screen controls in code and keeps them in step with a remote player. The
 * constructor lays out a bottom bar with exit, share and volume buttons, a time label and a seek
 * bar. Given a container, it also adds an overlay holding the play/pause and cache images and a
 * login view. It then wires listener objects that each hold this instance. Only mode 3 gets
 * play/pause toggling and timed handler messages; mode 1 drives auto-hide. The share panel is
 * created on first use and trades places with the bottom bar.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.RemoteException;
import android.util.StateSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.weibo.view.WeiboOauthView;

import java.util.Formatter;
import java.util.Locale;

/**
 * This class used for control the player
 */
public final class PlayerControlView {
	/**
	 * Assigned from outside after construction; refreshControls and getCurrentPosition skip it
	 * while it is null.
	 */
	public RemotePlayer player;
	RelativeLayout bottomLayout;
	RelativeLayout controlLayout;
	SeekBar seekBar;
	TextView timeText;
	ImageView exitButton;
	private ImageView shareButton;
	private ImageView soundIncButton;
	private ImageView soundDecButton;
	StringBuilder formatBuilder;
	Formatter formatter;
	Context context;
	LoginShareView loginShareView;
	SharePanel playbackController;
	AudioManager audioManager;
	int mode;
	ChannelInfo channel;
	private RelativeLayout overlayLayout;
	private ImageView cacheView;
	public PlayInfo playInfo;
	public TaskCallback playChannel;
	public WeiboOauthView oauthView;
	public ImageView playPauseButton;
	long lastShownTime = 0L;
	/**
	 * Lets resetAutoHide act only once: the first call in mode 1 clears this flag and resets
	 * lastShownTime.
	 */
	boolean autoHideEnabled = true;
	/**
	 * In mode 3 holds the duration reported by the player; in mode 1 it is always 0.
	 */
	int playMode = 0;
	public boolean fullScreen = false;
	public boolean sharingShown = false;
	/**
	 * These listener objects are built with this during field initialization, before the
	 * constructor body runs. That order lets the constructor and setControlsVisible hand them to
	 * the login view and the share panel.
	 */
	private VisibilityToggle visibilityToggle = new ShareSuccessListener(this);
	private ControlsHider controlsHider = new ShowViewCallback(this);
	private ShareStateToggle shareStateToggle = new ShowPanelCallback(this);
	private ResultHandled resultHandled = new ActivityStateProvider(this);
	private ShareExitListener shareExitListener = new HideShareCallback(this);
	private WeiboUpdateListener weiboUpdateListener = new EnsurePanelCallback(this);
	public boolean controlsVisible = false;
	/**
	 * Messages 1, 2, 3 and 11 are sent to this handler from the methods below.
	 */
	public Handler handler = new PlaybackHandler(this);
	Level1Selector level1Selector = new ResultOneCallback(this);
	ExitCallback exitCallback = new ResetCallback(this);
	Level2Selector level2Selector = new ResultTwoCallback(this);
	Level3Selector level3Selector = new ResultThreeCallback(this);
	FacebookShareCallback facebookShareCallback = new ResultFourCallback(this);
	Level5Selector level5Selector = new ResultFiveCallback(this);
	private TaskCallback resultCallback = new ShareResultListener(this);

	// formats milliseconds as mm:ss, or h:mm:ss from one hour on
	static String formatTime(PlayerControlView view, int timeMs) {
		// Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min, 5 s and "1:02:05", while 65,000
		// ms gives "01:05". Division truncates, so 999 ms shows "00:00".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		// The Formatter appends to formatBuilder, so without this reset each result would also
		// contain every earlier time.
		view.formatBuilder.setLength(0);
		return hours > 0
				? view.formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
						Integer.valueOf(seconds)).toString()
				: view.formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
	}

	public PlayerControlView(ChannelInfo channelInfo,
			Context context, int mode, RelativeLayout controlLayout) {
		this.context = context;
		this.mode = mode;
		this.controlLayout = controlLayout;
		this.channel = channelInfo;
		// bottomLayout holds a background layout, which in turn holds the control bar and the seek
		// bar; only bottomLayout is attached to the container.
		bottomLayout = new RelativeLayout(this.context);
		RelativeLayout bottomLayoutBg = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				-1, DensityUtils.dipToPx(this.context, 100.0F));
		bottomLayoutBg
				.setBackgroundDrawable(StringResources.getDrawable("galmevel_audio_bottom.png"));
		bottomLayout.addView(bottomLayoutBg, layoutParams);

		RelativeLayout controlBar = new RelativeLayout(this.context);
		// The ids 101 to 105 are anchors for the rules below. Volume up sits against the share
		// button (102) and volume down against volume up (103). The time label sits between volume
		// down (104) and exit (101), and the seek bar sits against this control bar (105).
		controlBar.setId(105);
		controlBar.setGravity(80);
		layoutParams = new RelativeLayout.LayoutParams(-1,
				DensityUtils.dipToPx(this.context, 70.0F));
		layoutParams.addRule(12, -1);
		bottomLayoutBg.addView(controlBar, layoutParams);

		exitButton = new ImageView(this.context);
		exitButton.setId(101);
		exitButton.setImageBitmap(StringResources
				.getBitmap("galmevel_audio_exit_normal.png"));
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dipToPx(this.context, 50.0F),
				DensityUtils.dipToPx(this.context, 50.0F));
		layoutParams.setMargins(DensityUtils.dipToPx(this.context, 20.0F), 0,
				0, DensityUtils.dipToPx(this.context, 12.0F));
		layoutParams.addRule(9, -1);
		controlBar.addView(exitButton, layoutParams);

		this.shareButton = new ImageView(this.context);
		this.shareButton.setId(102);
		this.shareButton.setImageBitmap(StringResources
				.getBitmap("galmevel_audio_share_normal.png"));
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dipToPx(this.context, 50.0F),
				DensityUtils.dipToPx(this.context, 50.0F));
		layoutParams.setMargins(DensityUtils.dipToPx(this.context, 3.0F), 0,
				DensityUtils.dipToPx(this.context, 20.0F),
				DensityUtils.dipToPx(this.context, 12.0F));
		layoutParams.addRule(11, -1);
		controlBar.addView(this.shareButton, layoutParams);

		this.soundIncButton = new ImageView(this.context);
		this.soundIncButton.setId(103);
		this.soundIncButton.setImageBitmap(StringResources
				.getBitmap("galmevel_audio_sound_inc_normal.png"));
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dipToPx(this.context, 50.0F),
				DensityUtils.dipToPx(this.context, 50.0F));
		layoutParams.setMargins(DensityUtils.dipToPx(this.context, 3.0F), 0,
				DensityUtils.dipToPx(this.context, 3.0F),
				DensityUtils.dipToPx(this.context, 12.0F));
		layoutParams.addRule(0, 102);
		controlBar.addView(this.soundIncButton, layoutParams);

		this.soundDecButton = new ImageView(this.context);
		this.soundDecButton.setId(104);
		this.soundDecButton.setImageBitmap(StringResources
				.getBitmap("galmevel_audio_sound_dec_normal.png"));
		layoutParams = new RelativeLayout.LayoutParams(
				DensityUtils.dipToPx(this.context, 50.0F),
				DensityUtils.dipToPx(this.context, 50.0F));
		layoutParams.setMargins(DensityUtils.dipToPx(this.context, 3.0F), 0,
				DensityUtils.dipToPx(this.context, 3.0F),
				DensityUtils.dipToPx(this.context, 12.0F));
		layoutParams.addRule(0, 103);
		controlBar.addView(this.soundDecButton, layoutParams);

		this.timeText = new TextView(this.context);
		this.timeText.setText(StringResources.getString(10));
		this.timeText.setGravity(17);
		this.timeText.setBackgroundDrawable(StringResources
				.getDrawable("galmevel_audio_time_background.png"));
		layoutParams = new RelativeLayout.LayoutParams(-2,
				DensityUtils.dipToPx(this.context, 30.0F));
		layoutParams.addRule(0, 104);
		layoutParams.addRule(1, 101);
		layoutParams.setMargins(DensityUtils.dipToPx(this.context, 3.0F),
				DensityUtils.dipToPx(this.context, 6.0F), 0,
				DensityUtils.dipToPx(this.context, 5.0F));
		controlBar.addView(this.timeText, layoutParams);

		this.seekBar = new SeekBar(this.context);
		this.seekBar.setId(100);
		layoutParams = new RelativeLayout.LayoutParams(-1,
				DensityUtils.dipToPx(this.context, 19.0F));
		layoutParams.setMargins(DensityUtils.dipToPx(this.context, 15.0F),
				DensityUtils.dipToPx(this.context, 6.0F),
				DensityUtils.dipToPx(this.context, 15.0F), 0);
		layoutParams.addRule(2, 105);
		bottomLayoutBg.addView(this.seekBar, layoutParams);

		this.formatBuilder = new StringBuilder();
		this.formatter = new Formatter(this.formatBuilder, Locale
				.getDefault());

		this.playPauseButton = new ImageView(this.context);
		// Only mode 3 gets the toggle listener. Modes other than 1 and 3 leave the button at its
		// default visibility with no listener.
		if (this.mode == 1)
			this.playPauseButton.setVisibility(8);
		else if (this.mode == 3) {
			this.playPauseButton.setVisibility(0);
			this.playPauseButton
					.setOnClickListener(new PlayPauseClickListener(this));
		}

		if (this.mode == 1)
			this.playPauseButton.setVisibility(8);
		else if (this.mode == 3) {
			this.playPauseButton.setVisibility(0);
		}

		// Needs seekBar, which is created above, and reads mode, which is set at the top.
		initSeekBar();
		exitButton.setOnTouchListener(new ExitButtonTouchListener(this));
		exitButton.setOnClickListener(new StopClickListener(this));
		this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable drawable = StringResources
				.getDrawable("galmevel_audio_sound_dec_pressed.png");
		// The pressed image is listed for two states before the WILD_CARD entry. A
		// StateListDrawable uses the first matching entry, and the wildcard matches every state,
		// so it must come last.
		stateListDrawable.addState(new int[] { 16842913 }, drawable);
		stateListDrawable.addState(new int[] { 16842919 }, drawable);
		stateListDrawable.addState(StateSet.WILD_CARD,
				StringResources.getDrawable("galmevel_audio_sound_dec_normal.png"));
		this.soundDecButton.setBackgroundDrawable(stateListDrawable);
		this.soundDecButton
				.setOnClickListener(new VolumeDownClickListener(this));

		stateListDrawable = new StateListDrawable();
		drawable = StringResources.getDrawable("galmevel_audio_sound_inc_pressed.png");
		stateListDrawable.addState(new int[] { 16842913 }, drawable);
		stateListDrawable.addState(new int[] { 16842919 }, drawable);
		stateListDrawable.addState(StateSet.WILD_CARD, StringResources
				.getDrawable("galmevel_audio_sound_inc_normal.png"));
		this.soundIncButton.setBackgroundDrawable(stateListDrawable);
		this.soundIncButton.setOnClickListener(new VolumeUpClickListener(this));
		stateListDrawable = new StateListDrawable();
		drawable = StringResources.getDrawable("galmevel_audio_share_pressed.png");
		stateListDrawable.addState(new int[] { 16842913 }, drawable);
		stateListDrawable.addState(new int[] { 16842919 }, drawable);
		stateListDrawable.addState(StateSet.WILD_CARD, StringResources
				.getDrawable("galmevel_audio_share_normal.png"));
		this.shareButton.setBackgroundDrawable(stateListDrawable);
		this.shareButton.setOnClickListener(new ShareClickListener(this));
		// Without a container, nothing here is attached and no overlay, cache image or login view
		// is created. setControlsVisible adds the panel to controlLayout, so it needs a non-null
		// layout.
		if (controlLayout != null) {
			this.overlayLayout = new RelativeLayout(this.context);
			controlLayout.addView(this.overlayLayout,
					new RelativeLayout.LayoutParams(-1, -1));
			layoutParams = new RelativeLayout.LayoutParams(-1, -2);
			layoutParams.addRule(12, -1);
			layoutParams.addRule(14, -1);
			controlLayout.addView(this.bottomLayout, layoutParams);
			layoutParams = new RelativeLayout.LayoutParams(-2, -2);
			layoutParams.addRule(13, -1);
			this.overlayLayout.addView(this.playPauseButton, layoutParams);

			this.cacheView = new ImageView(this.context);
			if (this.context.getSharedPreferences("galmevel.player", 0).getString("adsaIconLocalPath", null) != null) {
				synchronized (this) {
					this.cacheView.setBackgroundDrawable(StringResources
							.getDrawable("galmevel_audio_cache.9.png"));
				}
			} else
				this.cacheView.setBackgroundDrawable(StringResources
						.getDrawable("galmevel_audio_cache.9.png"));

			this.overlayLayout.addView(this.cacheView,
					new RelativeLayout.LayoutParams(-1, -1));
			this.oauthView = new WeiboOauthView(this.context);
			// Four of the field listeners handle login success, login failure, cancel and activity
			// finish from the login view.
			this.oauthView.setOnOauthLoginSuccessListener(this.visibilityToggle);
			this.oauthView.setOnOauthLoginFailedListener(this.controlsHider);
			this.oauthView
					.setOnOauthLoginCancelListener(this.shareStateToggle);
			this.oauthView.setOnActivityFinishListener(this.resultHandled);
			layoutParams = new RelativeLayout.LayoutParams(-2, -2);
			layoutParams.addRule(13, -1);
			this.controlLayout.addView(this.oauthView, layoutParams);
		}
		// player is still null at this point, so in mode 3 playMode stays 0 until refreshControls
		// is called again after player is assigned.
		refreshControls();
	}

	/**
	 * The first call creates the share panel, passing whether the channel has non-empty
	 * recommendation text, wires its listeners and adds it to controlLayout. Later calls reuse
	 * that panel. Showing the panel hides the bottom bar, and hiding the panel brings the bar
	 * back.
	 */
	public final void setControlsVisible(boolean visible) {
		this.controlsVisible = visible;
		if (this.playbackController == null) {
			boolean haveRecommend = false;
			if ((this.channel.recommendInfo != null)
					&& (this.channel.recommendInfo.length() != 0))
				haveRecommend = true;
			this.playbackController = new SharePanel(this.context,
					haveRecommend, this.channel);
			this.playbackController.setInfoProvider(PlayerEnvironment.getNetCache());
			this.playbackController.setFinishListener(this.shareExitListener);
			this.playbackController.setValidator(this.weiboUpdateListener);
			this.playbackController.setResultCallback(this.resultCallback);
			this.controlLayout.addView(this.playbackController.getView(), -1,
					-1);
		}
		if (visible) {
			if ((this.channel.recommendInfo != null)
					&& (this.channel.recommendInfo.length() != 0)) {
				this.playbackController.setPreviewImage(null, null);
				// Each time the panel is shown for a channel with recommendation text, the preview
				// image is cleared and message 11 is sent.
				this.handler.sendEmptyMessage(11);
			}
			this.bottomLayout.setVisibility(8);
			this.playbackController.show();
		} else {
			this.playbackController.hide();
			this.bottomLayout.setVisibility(0);
		}
	}

	/**
	 * Mode 1 resets playMode to 0. Mode 3 reads the duration when a player is set, shows the
	 * play/pause button with the pause image, sends message 2 at once and restarts a 5 s timer for
	 * message 1. Any other mode changes nothing.
	 */
	public final void refreshControls() {
		if (this.mode == 1) {
			this.playMode = 0;
		} else if (this.mode == 3) {
			try {
			if (null != this.player) this.playMode = this.player.getDuration();
			} catch (RemoteException e) {

			}
			if (this.playPauseButton != null) {
				this.playPauseButton.setVisibility(0);
				this.playPauseButton.setBackgroundDrawable(StringResources
						.getDrawable("galmevel_audio_pause"));
			}
			this.handler.sendEmptyMessage(2);
			// Removing any pending message 1 before resending it means repeated calls restart the
			// 5000 ms delay instead of queuing several messages.
			this.handler.removeMessages(1);
			this.handler.sendEmptyMessageDelayed(1, 5000L);
		}
	}

	/**
	 * Acts only on the first call in mode 1; after that, autoHideEnabled is false and later calls
	 * do nothing while it stays false.
	 */
	public final void resetAutoHide() {
		if ((this.autoHideEnabled) && (this.mode == 1)) {
			this.autoHideEnabled = false;
			this.lastShownTime = 0L;
			this.handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Returns 0 when no player is set or the remote call fails. With a player set, it also posts a
	 * ProgressUpdater carrying the position to bottomLayout, which queues it on the UI thread.
	 */
	final int getCurrentPosition() {
		int position = 0;
		if (null != this.player) {
			try {
				position = this.player.getCurrentPosition();
			} catch (RemoteException e) {

			}
			this.bottomLayout.post(new ProgressUpdater(this, position));
		}
		return position;
	}

	public final void initSeekBar() {
		if (this.mode == 1) {
			this.seekBar.setVisibility(4);
		}
		// Progress runs from 0 to 1000 in every mode, independent of the stream's duration.
		this.seekBar.setMax(1000);
		this.seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
	}

	/**
	 * Records the flag and swaps the bottom bar with the login/share view. Opening tracks the
	 * "playing_login" event; closing stops both the "Share" and "playing_login" events.
	 * loginShareView must be set before this is called.
	 */
	public final void setSharing(boolean sharing) {
		this.sharingShown = sharing;
		if (sharing) {
			AnalyticsFacade.trackEvent("playing_login");
			this.bottomLayout.setVisibility(8);
			this.loginShareView.root.setVisibility(0);
		} else {
			AnalyticsFacade.analytics.trackEventStop("Share");
			AnalyticsFacade.analytics.trackEventStop("playing_login");
			this.bottomLayout.setVisibility(0);
			this.loginShareView.root.setVisibility(8);
		}
	}
}
