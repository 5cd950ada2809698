package unnamed;

/**
 * Called by NetworkCheck.checkNetworkThen once the network may be used.
 */
public interface ReadyCallback {
	/**
	 * Called directly inside checkNetworkThen, and never after the offline dialog.
	 */
	void onReady();
}
