/*
 * Async task that restores saved social login accounts in the background using the environment's
 * context, and skips the work when that context is null.
 */
package unnamed;

import android.os.AsyncTask;

final class PreloadTask extends AsyncTask {
	final PlayerEnvironment environment;

	PreloadTask(PlayerEnvironment env) {
		this.environment = env;
	}

	@Override
	protected final Object doInBackground(final Object[] array) {
		if (environment.context != null) {
			SocialLoginManager.getInstance();
			SocialLoginManager.restoreAccounts(environment.context);
		}
		return null;
	}
}
