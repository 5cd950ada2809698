/*
 * Keeps the owning popup but declares no methods of its own.
 */
package unnamed;

final class PageStartedListener implements PageStartedCallback {
	final WebPopupView owner;
	
	PageStartedListener(WebPopupView wpv) {
		owner = wpv;
	}
}
