package unnamed;

/** The exit button of the login panel was pressed. */
public interface ExitCallback {
	/**
	 * Called with no arguments, so the panel itself is not passed.
	 */
	void onExit();
}
