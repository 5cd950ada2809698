/*
 * Base for panels backed by one view, where the visibility of getView alone decides shown or
 * hidden. dispatchKey turns a back key into a backListener call only while that view is visible,
 * and returns true when it consumed the key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public abstract class PanelController {
	protected BackPressedListener backListener;

	public abstract View getView();

	public void refresh() {
	}

	public boolean show() {
		getView().setVisibility(View.VISIBLE);
		return true;
	}

	public void hide() {
		getView().setVisibility(View.GONE);
	}

	public final boolean isShown() {
		return getView().getVisibility() == View.VISIBLE;
	}

	public final void setBackListener(BackPressedListener listener) {
		backListener = listener;
	}

	public final boolean dispatchKey(KeyEvent event) {
		if (getView().getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK && backListener != null) {
			backListener.onBackPressed(this);
			return true;
		}
		return false;
	}
}
