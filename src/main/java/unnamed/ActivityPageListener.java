/*
 * Handles a tab selection by clearing the main activity's back stack first and then switching it
 * to the chosen tab.
 */
package unnamed;

import galmevel.btv.MainActivity;

public final class ActivityPageListener implements TabSelectListener {
	final MainActivity activity;
	
	public ActivityPageListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onTabSelected(int tab) {
		this.activity.clearBackStack();
		MainActivity.switchTab(activity, tab);
	}
}
