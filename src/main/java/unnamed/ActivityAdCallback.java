/*
 * Defers launching a channel until a readiness callback fires, then passes the stored activity and
 * channel to PlayerEnvironment.showAdDirect.
 */
package unnamed;

import android.app.Activity;

final class ActivityAdCallback implements ReadyCallback {
	final Activity activity;
	final ChannelInfo channel;

	ActivityAdCallback(Activity act, ChannelInfo ch) {
		this.activity = act;
		this.channel = ch;
	}

	@Override
	public final void onReady() {
		PlayerEnvironment.showAdDirect(activity, channel);
	}
}
