/*
 * Handles the tracker's repeating keep-alive broadcast. It reports a keep-alive custom event
 * stamped with the current time, then sets the tracker's referer to the keep-alive id.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class KeepAliveReceiver extends BroadcastReceiver {
    final AnalyticsTracker2 owner;

    private KeepAliveReceiver(AnalyticsTracker2 owner) {
        this.owner = owner;
    }

    KeepAliveReceiver(AnalyticsTracker2 owner, byte b) {
        this(owner);
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
        owner.sendReport("custom_event", owner.buildKeepAliveEvent(AppInfo.currentDateTime()));
        owner.setReferer("pushengine_keepalive");
    }
}
