/*
 * Receives a share task's result. It forwards the result to playChannel when one is set, posts
 * message 4 so the handler shows the bottom bar, and stops the "Share" analytics event.
 */
package unnamed;

import android.content.Context;

final class ShareResultListener implements TaskCallback {
	final PlayerControlView owner;

	ShareResultListener(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onResult(int requestType, int result, String extra) {
		if (owner.playChannel!=null) {
			owner.playChannel.onResult(requestType, result, extra);
		}
		owner.handler.sendEmptyMessage(4);
		Context context = owner.context;
		AnalyticsFacade.analytics.trackEventStop("Share");
	}
}
