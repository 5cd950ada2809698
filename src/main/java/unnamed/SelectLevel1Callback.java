/*
 * Hides the login panel first, then starts login on weiboLoginView with code 1.
 */
package unnamed;

final class SelectLevel1Callback implements Level1Selector {
	final PlayerControlOverlay controller;
	
	SelectLevel1Callback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onSelect() {
		PlayerControlOverlay.toggleLoginPanel(controller, false);
		controller.weiboLoginView.startLogin(1);
	}
}
