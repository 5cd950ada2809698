/*
 * Shows the captured message in a dialog over the listener's activity; AudioPlayerListener posts
 * it to the UI thread.
 */
package unnamed;

final class ShowMessageRunnable implements Runnable {
	final AudioPlayerListener owner;
	final String message;

	ShowMessageRunnable(AudioPlayerListener owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		UserUtils.showMessageDialog(this.owner.activity, this.message);
	}
}
