package unnamed;

/**
 * Told when the page in a CustomWebView closes its window.
 */
public interface CloseWindowListener {
	/**
	 * Takes no arguments, so the closing CustomWebView is not passed.
	 */
	void closeWindow();
}
