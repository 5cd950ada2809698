/*
 * Broadcast receiver that clears the shared app-info playing flag on any intent, unlike the audio
 * receiver, which checks the action type.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VideoEngineReceiver extends BroadcastReceiver {
	final PlayerEnvironment environment;

	VideoEngineReceiver(PlayerEnvironment env) {
		this.environment = env;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		PlayerEnvironment.getAppInfo().playing = false;
	}
}
