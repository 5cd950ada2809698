/*
 * Async task that refreshes the stored ad data: it clears the ad database, fetches ads through the
 * shared network manager and saves the result. PlayerEnvironment.startStartupTask launches it at
 * most once per instance.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

final class StartupTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] params) {
        return syncAdData();
    }

    /**
     * clearAll runs before the fetch, so if fetching throws AdException the database stays empty.
     */
    private static Void syncAdData() {
        if (PlayerEnvironment.instance != null && PlayerEnvironment.instance.context != null) {
            try {
                AdDatabase database = AdDatabase.getInstance();
                Context refreshContext = PlayerEnvironment.instance.context;
                database.clearAll();
                Context fetchContext = PlayerEnvironment.instance.context;
                AdData data = AdParser.fetchAds(PlayerEnvironment.getNetCache());
                AdDatabase saveDatabase = AdDatabase.getInstance();
                Context saveContext = PlayerEnvironment.instance.context;
                saveDatabase.saveAdData(data);
            } catch (AdException e) {
                // sync failures are ignored
            }
        }
        return null;
    }
}
