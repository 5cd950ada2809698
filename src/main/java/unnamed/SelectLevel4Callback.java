/*
 * Hides the login panel first, then starts login on weiboLoginView with code 4.
 */
package unnamed;

final class SelectLevel4Callback implements FacebookShareCallback {
	final PlayerControlOverlay controller;
	
	SelectLevel4Callback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onSelect() {
		PlayerControlOverlay.toggleLoginPanel(controller, false);
		controller.weiboLoginView.startLogin(4);
	}
}
