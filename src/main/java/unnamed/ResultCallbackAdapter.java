/*
 * Receives share results. Status 200 makes the next show() clear the input, and any other status
 * keeps the text. The result then goes on to the panel's external callback, if one is set.
 */
package unnamed;

final class ResultCallbackAdapter implements TaskCallback {
	final SharePanel panel;

	ResultCallbackAdapter(SharePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onResult(int type, int statusCode, String message) {
		if (statusCode == 200) {
			SharePanel.resetOnShow = true;
		} else {
			SharePanel.resetOnShow = false;
		}
		if (panel.externalCallback != null) {
			panel.externalCallback.onResult(type, statusCode, message);
		}
	}
}
