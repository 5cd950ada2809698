/*
 * Callback told which panel received a back press or an outside touch.
 */
package unnamed;

public interface BackPressedListener {
	void onBackPressed(PanelController controller);
}
