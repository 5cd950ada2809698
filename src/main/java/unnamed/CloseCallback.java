package unnamed;

/**
 * Told when a popup or panel closes (the close button or the back key).
 */
public interface CloseCallback {
	/**
	 * The callback cannot tell the close button from the back key.
	 */
	void onClose();
}
