/*
 * Message handler that drives VideoActivity playback on the handler's thread. Each message code
 * maps to one step: exit and error dialogs, starting or retrying a channel, pausing or resuming
 * the engine, showing controllers, restoring the saved volume after loading, and tracking
 * analytics events. Several cases post further messages to the activity's handler, often delayed,
 * which builds polling and timeout loops. The only state it keeps itself is retryCount, used by
 * message 7.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import galmevel.MediaPlay.VideoActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class VideoHandler extends Handler {

	final VideoActivity activity;

	/**
	 * Number of delayed message 7 re-posts made while keepPlaying is true. It is reset to 0 on
	 * give-up and on a real start.
	 */
	int retryCount;

	public VideoHandler(VideoActivity activity) {
		this.retryCount = 0;
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			// The dialog cannot be cancelled, so its one button, which finishes the activity, is
			// the only way out.
			if (!VideoActivity.isFinished(this.activity)) {
				final AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
				alert
				.setTitle(StringResources.getString(15))
				.setMessage(StringResources.getString(23))
				.setCancelable(false)
				.setPositiveButton(StringResources.getString(13), new ExitDialogOkListener(this));
				alert.create().show();
				break;
			}
			break;
			case 1: {
				// Warns only when app info exists and its count has reached 0 or less; a null app
				// info shows nothing.
				if (PlayerEnvironment.getAppInfo() != null && PlayerEnvironment.getAppInfo().count <= 0 && !VideoActivity.isFinished(this.activity)) {
					UserUtils.showMessageDialog(this.activity, StringResources.getString(48));
				}
				break;
			}
			case 4: {
				// Pending duplicates of message 4 are dropped first, so the activity is finished
				// only once.
				this.removeMessages(4);
				VideoActivity.setFinished(this.activity);
				VideoActivity.setExitRequested(this.activity);
				this.activity.finish();
				break;
			}
			case 7: {
				// Dropping queued 7s first keeps a single polling chain alive, even if several 7s
				// were posted.
				this.removeMessages(7);
				// While app info says playing, the handler checks again every 300 ms, with no
				// limit on how many times.
				if (PlayerEnvironment.getAppInfo() != null && PlayerEnvironment.getAppInfo().playing) {
					VideoActivity.getHandler(activity).sendEmptyMessageDelayed(7, 300L);
					break;
				}
				// With keepPlaying set, it retries up to 3 times at 300 ms each. The fourth run
				// sees retryCount 3, resets it and finishes the activity, so the give-up comes
				// after about 900 ms of retries.
				if (this.activity.keepPlaying && this.retryCount < 3) {
					++this.retryCount;
					VideoActivity.getHandler(activity).sendEmptyMessageDelayed(7, 300L);
					break;
				}
				if (this.activity.keepPlaying && this.retryCount == 3) {
					this.retryCount = 0;
					VideoActivity.setExitRequested(this.activity);
					this.activity.finish();
					break;
				}
				if (this.activity.keepPlaying) {
					break;
				}
				this.retryCount = 0;
				// Players are set up before the paused check, so a paused activity is prepared but
				// not opened.
				VideoActivity.setupPlayers(this.activity);
				if (VideoActivity.isPaused(this.activity)) {
					break;
				}
				VideoActivity.removeLoadingView(this.activity);
				this.activity.keepPlaying = true;
				// The started flag is set only when the app info is present.
				if (PlayerEnvironment.getAppInfo() != null) {
					PlayerEnvironment.getAppInfo().playing = true;
				}
				// The reference is weak, so PlayerEnvironment does not keep the engine alive by
				// itself.
				PlayerEnvironment.setActivityRef(new WeakReference<>(VideoActivity.getVideoEngine(this.activity)));
				if (VideoActivity.hasPlaybackFailed(this.activity)) {
					this.activity.reportView();
				}
				final Map<String, String> map = new HashMap<String, String>();
				// The analytics map uses the channel id, name and type name, plus the session flag
				// and the stream URL when a stream is present.
				map.put("videoid", String.valueOf(VideoActivity.getChannel(this.activity).id));
				map.put("videoname", VideoActivity.getChannel(this.activity).name);
				map.put("videoflag", VideoActivity.getSessionFlag(this.activity));
				if (VideoActivity.getChannel(this.activity).stream != null) {
					map.put("url", VideoActivity.getChannel(this.activity).stream.url);
				}
				map.put("videotype", VideoActivity.getVideoTypeName(VideoActivity.getChannel(this.activity).type));
				map.put("v3id", VideoActivity.getChannel(this.activity).identify);
				Analytics.track(this.activity, "player_stop", map, VideoActivity.getSessionFlag(this.activity));
				VideoActivity.getVideoEngine(this.activity).open(VideoActivity.getChannel(this.activity).stream.url, VideoActivity.getMediaType(this.activity));
				// Resumes from the position saved in settings under the stream URL. A URL with no
				// saved entry starts at 0.
				VideoActivity.getVideoEngine(this.activity).seekTo(VideoActivity.getSettings(this.activity).getInt(VideoActivity.getChannel(this.activity).stream.url, 0));
				VideoActivity.setPlaybackFailed(this.activity);
				break;
			}
			case 9:
				VideoActivity.getController(this.activity).show();
				break;
			case 11:
				// For every media type except 4, fetches the channel's share image through a
				// BulkTask. If there is no net cache, the task is built but never posted.
				if (VideoActivity.getMediaType(this.activity) != 4) {
					final String[] urls = { VideoActivity.getChannel(this.activity).shareImageUrl };
					final int[] res = new int[1];
					final BulkTask task = new BulkTask(urls, res, VideoActivity.getPlayerListener(this.activity));
					if (PlayerEnvironment.getNetCache() != null) {
						PlayerEnvironment.getNetCache().postBulkTask(task);
					}
					break;
				}
				break;
			case 12:
				// Pausing saves the current music volume so that message 200034 can restore it
				// later.
				VideoActivity.setPaused(this.activity, true);
				VideoActivity.clearPlaybackReady(activity);
				VideoActivity.setNeedsSeek(this.activity, false);
				final AudioManager audioManager = (AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE);
				VideoActivity.setSavedVolume(this.activity, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				VideoActivity.clearPlaybackReady(activity);
				if (VideoActivity.getNonPlayController(this.activity) != null) {
					VideoActivity.getNonPlayController(this.activity).setProgressText(StringResources.getString(9));
					VideoActivity.getNonPlayController(this.activity).setBackground();
					VideoActivity.getNonPlayController(this.activity).show();
				}
				if (VideoActivity.getController(this.activity) != null) {
					VideoActivity.getController(this.activity).updateEpgInfo();
				}
				Analytics.track(this.activity, "player_stop", VideoActivity.getSessionFlag(this.activity));
				// Player resources are released on a separate thread, not on the thread that runs
				// the handler.
				new PlayerReleaseThread(this.activity, (byte) 0).start();
				break;
			case 16: {
				Analytics.track(this.activity, "player_stop", VideoActivity.getSessionFlag(this.activity));
				new PlayerReleaseThread(this.activity, (byte) 0).start();
				// Release and tracking happen even when the activity is already finished; only the
				// dialog is skipped.
				if (VideoActivity.isFinished(this.activity)) {
					break;
				}
				final AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
				alert
				.setTitle(StringResources.getString(15))
				.setMessage(StringResources.getString(24))
				.setCancelable(false)
				.setPositiveButton(StringResources.getString(13), new ExitDialogRetryListener(this));
				alert.create().show();
				break;
			}
			case 23:
				if (VideoActivity.getPlayMode(this.activity) == 0) {
					// In play mode 0, message 16 is scheduled 60 s ahead before the channel task
					// starts. If that message is not removed in time, it releases the player and
					// shows the error dialog.
					VideoActivity.getHandler(activity).sendEmptyMessageDelayed(16, 60000L);
				}
				new ChannelPlayTask(this.activity, (byte) 0).execute(new Void[0]);
				break;
			case 1000:
				if (VideoActivity.getNonPlayController(this.activity) != null) {
					VideoActivity.getNonPlayController(this.activity).showBackButton();
				}
				// The back button is shown only if the non-play controller exists, but the
				// allow-back flag is cleared in every case.
				VideoActivity.clearAllowBack(this.activity);
				break;
			case 1102:
				Analytics.track(this.activity, "player_stop", VideoActivity.getSessionFlag(this.activity));
				new PlayerReleaseThread(this.activity, (byte) 0).start();
				// As with message 16, release and tracking always run; only the finish dialog
				// depends on the finished flag.
				if (VideoActivity.isFinished(this.activity)) {
					break;
				}
				VideoActivity.showFinishDialog(this.activity);
				break;
			case 10008: {
				VideoActivity.getVideoEngine(this.activity).pause();
				Analytics.track((Context)this.activity, "pause", (Map)null);
				break;
			}
			case 1009:
				Analytics.track((Context)this.activity, "play", (Map)null);
				VideoActivity.getVideoEngine(this.activity).start();
				break;
			case 65536: {
				VideoActivity.getRootLayout(this.activity).invalidate();
				break;
			}
			case 200034: {
				// LoadingStartListener and BufferingStartListener both post this message, so
				// queued copies are removed first and the steps run once.
				this.removeMessages(200034);
				// Ad views are initialised only when PlayerEnvironment has no overlay view. The
				// floating ad is also skipped while the activity's own overlay is showing.
				if (PlayerEnvironment.getOverlayView() == null) {
					if (!VideoActivity.isOverlayShowing(this.activity)) {
						VideoActivity.getFloatingAdView(this.activity).init();
					}
					VideoActivity.getAdImageView(this.activity).init();
				}
				if (VideoActivity.getNonPlayController(this.activity) != null) {
					VideoActivity.getNonPlayController(this.activity).hide();
				}
				this.activity.needReset = false;
				if (VideoActivity.getController(this.activity) != null) {
					VideoActivity.getController(this.activity).formatTime(VideoActivity.getSavedVolume(this.activity));
				}
				((AudioManager)this.activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, VideoActivity.getSavedVolume(this.activity), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				// The controller is shown and its loading state reset only when both controllers
				// exist and no overlay is showing.
				if (VideoActivity.getController(this.activity) != null && VideoActivity.getNonPlayController(this.activity) != null && !VideoActivity.isOverlayShowing(this.activity)) {
					VideoActivity.getController(this.activity).show();
					VideoActivity.getController(this.activity).resetLoading();
					break;
				}
				break;
			}
		}
	}
}
