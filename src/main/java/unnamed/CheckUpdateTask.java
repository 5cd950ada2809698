/*
 * Checks for an app upgrade off the UI thread, then continues on the UI thread. With no update
 * offered it goes straight to the activity's view setup; otherwise it shows an update dialog that
 * cannot be cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.btv.MainActivity;
import galmevel.btv.R;

public final class CheckUpdateTask extends AsyncTask {
    final MainActivity activity;

    private CheckUpdateTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public CheckUpdateTask(MainActivity mainActivity, byte b) {
        this(mainActivity);
    }

	@Override
	protected final Object doInBackground(Object[] voidArr) {
        return UpgradeChecker.checkUpgrade(activity, PlayerEnvironment.getNetCache());
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Does nothing once the activity reports its prompt as dismissed. A null result, a null
        // URL or an empty URL all count as no update.
        UpgradeInfo upgradeInfo = (UpgradeInfo) obj;
        if (!MainActivity.isPromptDismissed(activity)) {
            if (upgradeInfo == null || upgradeInfo.updateUrl == null || upgradeInfo.updateUrl.equals("")) {
                activity.initViews();
                return;
            }
            // A positive isUpdate labels the second button as exit, and UpdateCancelListener then
            // finishes the activity instead of continuing.
            int negativeText = upgradeInfo.isUpdate > 0 ? R.string.exit : R.string.updateLater;
            new ExistUpdateDialog(activity).setMessage(upgradeInfo.updateMessage).setUncancelable().setPositiveButton(activity.getString(R.string.updateAtOnce), new UpdateNowListener(CheckUpdateTask.this, upgradeInfo)).setNegativeButton(activity.getString(negativeText), new UpdateCancelListener(CheckUpdateTask.this, upgradeInfo)).show();
        }
    }
}
