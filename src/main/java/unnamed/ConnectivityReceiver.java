/*
 * Broadcast receiver that turns the noConnectivity extra of a connectivity-change broadcast into
 * the dispatcher's connected flag. When the network is back, it wakes the dispatcher thread from
 * its wait.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class ConnectivityReceiver extends BroadcastReceiver {

    final EventDispatcher dispatcher;

    private ConnectivityReceiver(final EventDispatcher eventDispatcher) {
        super();
        this.dispatcher = eventDispatcher;
    }

    /**
     * The byte argument is ignored; this constructor only gives package-level access.
     */
    ConnectivityReceiver(final EventDispatcher eventDispatcher, final byte b) {
        this(eventDispatcher);
    }

    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        // Without extras the flag stays as it was. A missing noConnectivity key reads as false, so
        // the device counts as connected.
        if (extras != null) {
            this.dispatcher.connected = !extras.getBoolean("noConnectivity");
            if (this.dispatcher.connected) {
                // Notifies on the static instance, the same monitor the running dispatcher waits
                // on.
                synchronized (EventDispatcher.instance) {
                    EventDispatcher.instance.notifyAll();
                }
            }
        }
    }
}
