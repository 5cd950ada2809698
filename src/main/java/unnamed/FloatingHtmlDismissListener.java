/*
 * Close callback that passes the held floating HTML view to FloatingHtmlView.releaseView each time
 * onClose fires.
 */
package unnamed;

import galmevel.ad.FloatingHtmlView;

public final class FloatingHtmlDismissListener implements CloseCallback {
	
	final FloatingHtmlView htmlView;
	
	public FloatingHtmlDismissListener(FloatingHtmlView view) {
		super();
		htmlView = view;
	}

	@Override
	public final void onClose() {
		FloatingHtmlView.releaseView(htmlView);
	}
	
}
