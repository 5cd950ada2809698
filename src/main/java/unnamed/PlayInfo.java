package unnamed;

/**
 * The screen that shows the audio controls; the exit button closes it.
 */
public interface PlayInfo {
	/**
	 * Called by the exit button; the implementation decides how the screen closes.
	 */
	void exit();
}
