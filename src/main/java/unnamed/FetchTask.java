/*
 * AsyncTask that calls the owning loader's fetchConfig off the main thread and returns its
 * JSONObject, or null, as the task result.
 */
package unnamed;

import android.os.AsyncTask;

final class FetchTask extends AsyncTask {

    final RemoteConfigLoader owner;

    private FetchTask(final RemoteConfigLoader remoteConfigLoader) {
        super();
        this.owner = remoteConfigLoader;
    }

    /**
     * The byte parameter is unused; this constructor only gives package-level access for
     * RemoteConfigLoader.
     */
    FetchTask(final RemoteConfigLoader remoteConfigLoader, final byte b) {
        this(remoteConfigLoader);
    }

    protected final Object doInBackground(final Object[] params) {
        return this.owner.fetchConfig();
    }

    protected final void onPostExecute(final Object o) {
        if (this.owner.listener != null) {
            final ConfigListener listener = this.owner.listener;
        }
    }
}
