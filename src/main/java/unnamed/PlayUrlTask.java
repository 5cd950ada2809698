/*
 * Prepares the activity's channel stream off the UI thread, then plays it or asks the user to
 * leave. doInBackground refreshes the channel JSON and, when the channel has no URL, resolves its
 * streams and recommendation text. For channel types 1 and 2 it also tags the URL with a count
 * parameter. onPostExecute plays the URL, or shows a dialog whose only button stops the service
 * and exits.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;

import galmevel.MediaPlay.AudioActivity;

/**
 * task performed for playing the url
 * 
 */
public final class PlayUrlTask extends AsyncTask {
	final AudioActivity activity;

	private PlayUrlTask(AudioActivity activity) {
		super();
		this.activity = activity;
	}

	public PlayUrlTask(AudioActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		PlayerEnvironment.refreshChannelJson();
		// The channel's stream must be non-null here; resolution runs only for a null or empty
		// URL.
		if ((AudioActivity.getChannelInfo(this.activity).stream.url == null)
				|| (AudioActivity.getChannelInfo(this.activity).stream.url.length() == 0)) {
			ChannelList channels = PlayerLauncher
					.resolveChannel(AudioActivity.getChannelInfo(this.activity));
			AudioActivity.getChannelInfo(this.activity).recommendInfo = channels.recommendInfo;
			int j = channels.streams.size();
			// Falls back to the first stream; the first stream with priority 1 replaces it.
			if (j > 0) {
				AudioActivity.getChannelInfo(this.activity).stream = ((StreamItem) channels.streams
						.get(0));
				// Example: priorities 0, 1, 1 select the second stream. If no priority equals 1,
				// the first stream is kept. An empty stream list keeps the old stream.
				for (int i = 0; i < j; i++) {
					if (((StreamItem) channels.streams.get(i)).priority != 1)
						continue;
					AudioActivity.getChannelInfo(this.activity).stream = ((StreamItem) channels.streams
							.get(i));
					break;
				}

			}
		}
		String countString = "count=" + PlayerEnvironment.nextId();
		if ((AudioActivity.getChannelInfo(this.activity).stream.url != null)
				&& ((AudioActivity.getChannelInfo(this.activity).type == 1) || (AudioActivity
						.getChannelInfo(this.activity).type == 2))) {
			// Example: if nextId gives 7, "s.mp3" becomes "s.mp3?count=7" and "s?x=1" becomes
			// "s?x=1&count=7".
			if (AudioActivity.getChannelInfo(this.activity).stream.url.indexOf("?") < 0)
				AudioActivity.getChannelInfo(this.activity).stream.url += "?" + countString;
			else
				AudioActivity.getChannelInfo(this.activity).stream.url += '&' + countString;
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (null != AudioActivity.getChannelInfo(this.activity).stream.url) {
			AudioActivity.playUrl(this.activity, AudioActivity.getChannelInfo(this.activity).stream.url);
		} else {
			if ((this.activity == null) || (this.activity.isFinishing()))
				return;

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this.activity);
			builder
					.setTitle(StringResources.getString(88))
					.setMessage(StringResources.getString(49))
					.setPositiveButton(StringResources.getString(13),
							new RetryDialogListener(this));
			// Not cancelable, so the button is the only way to close the dialog.
			builder.setCancelable(false);
			builder.create().show();
		}
	}
}
