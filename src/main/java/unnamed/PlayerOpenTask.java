/*
 * Opens the first given URL on the owner's player in the background and reports the outcome
 * through the owner's handler or its error listener.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

/**
 * task for opening the stream
 *
 */
public final class PlayerOpenTask extends AsyncTask {
	
	final VideoPlayerView owner;

	public PlayerOpenTask(VideoPlayerView view) {
		owner = view;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String[] urls = (String[]) params;
		if (owner.player == null) {
			Log.e("VideoEngine", "player not init.");
		} else {
			owner.handler.sendEmptyMessageDelayed(106, 30000L);
			int result = owner.player.setDataSource(urls[0]);
			// Because message 106 is removed after the call, it reaches the handler only if
			// setDataSource takes longer than 30 s.
			owner.handler.removeMessages(106);
			if ((result != 0) && (owner.errorListener != null))
				owner.errorListener.isInRange(400, result);
			else
				owner.handler.sendEmptyMessage(101);
		}
		return null;
	}
}
