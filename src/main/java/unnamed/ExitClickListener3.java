/*
 * The exit image only notifies the close listener, if one is set; it does not hide the popup.
 */
package unnamed;

import android.view.View;

final class ExitClickListener3 implements View.OnClickListener {
	final WebPopupView owner;
	
	ExitClickListener3(WebPopupView wpv) {
		owner = wpv;
	}
	
	@Override
	public final void onClick(View view) {
		if (null != owner.closeListener) {
			owner.closeListener.onClose();
		}
	}
}
