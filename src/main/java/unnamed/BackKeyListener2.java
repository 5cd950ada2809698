/*
 * Handles keys on the popup's web view. A back key-down (action 0, key code 4) with no page
 * history hides the popup, notifies the close listener and is consumed.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener2 implements View.OnKeyListener {
	final WebPopupView owner;
	
	BackKeyListener2(WebPopupView wpv) {
		owner = wpv;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (event.getAction() == 0 && keyCode == 4) {
			if ( null != owner.webView && !owner.webView.canGoBack()) {
				owner.hide();
				if (null != owner.closeListener) {
					owner.closeListener.onClose();
				}
				consumed = true;
			}
		}else {
			// All other events go to the hosting Activity, so the popup's context must be an
			// Activity.
			consumed = ((Activity)(owner.context)).dispatchKeyEvent(event);
		}
		return consumed;
	}
}
