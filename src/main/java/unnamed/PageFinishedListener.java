/*
 * When a page finishes, it focuses the web view and clears the loading flag. If the popup is
 * hidden, it then loads the next queued URL.
 */
package unnamed;

final class PageFinishedListener implements PageFinishedCallback {
	final WebPopupView owner;
	
	PageFinishedListener(WebPopupView wpv) {
		owner = wpv;
	}
	
	@Override
	public final void onPageFinished() {
		owner.webView.requestFocus();
		owner.loading = false;
		if (!owner.visible && null != owner.pendingUrls && owner.pendingUrls.size() > 0) {
			String url = (String) owner.pendingUrls.remove(0);
			owner.loading = true;
			owner.webView.loadUrl(url);
		}
	}
}
