package unnamed;

/**
 * Told by CustomWebClient when a CustomWebView page has finished loading.
 */
public interface PageFinishedCallback {
	/**
	 * Takes no URL; the receiver must know which view it watches.
	 */
	void onPageFinished();
}
