/*
 * Broadcast receiver that clears the shared app-info playing flag only when the intent's
 * action_type extra is 5; other values, including the default 0 for a missing extra, are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AudioEngineReceiver extends BroadcastReceiver {
    final PlayerEnvironment environment;
    
    AudioEngineReceiver(PlayerEnvironment env) {
        this.environment = env;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final int intExtra = intent.getIntExtra("action_type", 0);
        if (intExtra == 5) {
            PlayerEnvironment.getAppInfo().playing = false;
        }
    }
}
