package unnamed;

/** The share panel is being closed. */
public interface ShareExitListener {
	/**
	 * Called as the panel closes; no share result is passed.
	 */
	void onExit();
}
