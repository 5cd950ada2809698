/*
 * Hides the login panel first, then starts login on weiboLoginView with code 5.
 */
package unnamed;

final class SelectLevel5Callback implements Level5Selector {
	final PlayerControlOverlay controller;
	
	SelectLevel5Callback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onSelect() {
		PlayerControlOverlay.toggleLoginPanel(controller, false);
		controller.weiboLoginView.startLogin(5);
	}
}
