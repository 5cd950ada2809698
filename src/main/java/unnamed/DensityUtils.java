package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Screen density helpers and the exit panel of the demo activity.
 */
public final class DensityUtils {

	private DensityUtils() {
	}

	/**
	 * Converts density-independent pixels to whole pixels, rounded to the nearest pixel.
	 */
	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
		// plus 0.5 gives 17.
		return (int) (dip * density + 0.5F);
	}

	/**
	 * Builds (without showing) the "exit the player?" dialog; its positive button finishes
	 * activity, the negative one only closes the dialog.
	 */
	public static AlertDialog createPanel(Context context, Activity activity) {
		// Uses the same title, message and exit strings (15, 21, 8) as the player's error dialog.
		// The null negative listener only dismisses.
		return new AlertDialog.Builder(context)
				.setTitle(StringResources.getString(15))
				.setMessage(StringResources.getString(21))
				.setPositiveButton(StringResources.getString(8), new ExitOnClickListener(activity))
				.setNegativeButton(StringResources.getString(22), null)
				.create();
	}
}
