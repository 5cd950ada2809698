/*
 * Dialog button handler for leaving: it records a "finish" analytics event, dismisses the dialog
 * and then finishes the main activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import galmevel.btv.MainActivity;

import java.util.Map;

public final class ExitClickListener4 implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    public ExitClickListener4(MainActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialogInterface, int i) {
        Analytics.track((Context) this.activity, "finish", (Map) null);
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
