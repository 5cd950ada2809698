package unnamed;

/** Told when an OAuth sign-in failed. */
public interface ControlsHider {
	/**
	 * Takes no arguments, so no failure details reach the implementation.
	 */
	void onHide();
}
