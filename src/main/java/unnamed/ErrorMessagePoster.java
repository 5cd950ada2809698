/*
 * Shows a message dialog on the VideoActivity of the given listener. PlayerEventListener posts
 * this runnable through runOnUiThread, so the dialog is built on the UI thread.
 */
package unnamed;

final class ErrorMessagePoster implements Runnable {

	final PlayerEventListener listener;

	/**
	 * Message to display.
	 */
	final String message;

	ErrorMessagePoster(PlayerEventListener listener, String message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public final void run() {
		UserUtils.showMessageDialog(this.listener.activity, message);
	}
}
