/*
 * Hides the login panel first, then starts login on weiboLoginView with code 3.
 */
package unnamed;

final class SelectLevel3Callback implements Level3Selector {
	final PlayerControlOverlay controller;
	
	SelectLevel3Callback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onSelect() {
		PlayerControlOverlay.toggleLoginPanel(controller, false);
		controller.weiboLoginView.startLogin(3);
	}
}
