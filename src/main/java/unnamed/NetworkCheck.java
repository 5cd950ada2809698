package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks for a usable network before work that needs one.
 */
public final class NetworkCheck {

	private NetworkCheck() {
	}

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean isNetworkReady(Context context) {
		// A missing connectivity service counts as no network.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
		// A network that is still connecting counts as not ready. getActiveNetworkInfo gives null
		// when no network is active.
		return info != null && info.isConnected();
	}

	/**
	 * Runs callback at once when the network is ready. Otherwise it shows the "network not
	 * available" dialog, whose OK button opens the wireless settings, and callback is not run.
	 */
	public static void checkNetworkThen(Activity activity, ReadyCallback callback) {
		// The callback runs synchronously on the caller's thread.
		if (isNetworkReady(activity)) {
			callback.onReady();
			return;
		}
		// Offline, the callback is dropped. Even after the user turns the network on, the caller
		// must start the action again.
		new AlertDialog.Builder(activity)
				.setTitle(StringResources.getString(15))
				.setMessage(StringResources.getString(89))
				.setPositiveButton(StringResources.getString(13), new WirelessSettingsListener(activity))
				.setNegativeButton(StringResources.getString(22), null)
				.show();
	}
}
