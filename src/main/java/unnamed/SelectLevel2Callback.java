/*
 * Hides the login panel first, then starts login on weiboLoginView with code 2.
 */
package unnamed;

final class SelectLevel2Callback implements Level2Selector {
	final PlayerControlOverlay controller;
	
	SelectLevel2Callback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onSelect() {
		PlayerControlOverlay.toggleLoginPanel(controller, false);
		controller.weiboLoginView.startLogin(2);
	}
}
