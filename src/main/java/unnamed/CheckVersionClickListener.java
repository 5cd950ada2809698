/*
 * Dialog button handler that dismisses the dialog, starts a new upgrade check and records a
 * "checkVersion" analytics event with no attributes.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import galmevel.btv.MainActivity;

import java.util.Map;

public final class CheckVersionClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public CheckVersionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // A new task is built for each click because an AsyncTask instance can run only once.
        new CheckUpdateTask(this.activity, (byte) 0).execute(new Void[0]);
        Analytics.track((Context) this.activity, "checkVersion", (Map) null);
    }
}
