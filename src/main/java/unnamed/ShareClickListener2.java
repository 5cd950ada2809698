/*
 * Handles the sign and share buttons. A click on signButton sets enabled, then starts loading if
 * any of clients 1 to 5 is authorized, or else shows the login panel, building it on first use.
 * Any other button clears enabled and opens the menu.
 */
package unnamed;

import java.util.Map;

import android.view.View;
import android.widget.RelativeLayout;

final class ShareClickListener2 implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	ShareClickListener2(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		Analytics.track(controller.context, "sign_and_share", (Map) null);
		// enabled is read later by ShareDismissCallback and ShareToggleCallback to choose where to
		// return when the login or share view closes.
		controller.enabled = (v == controller.signButton);
		if (controller.enabled) {
			if (ClientManager.getInstance().getClient(1).isAuthorized() || ClientManager.getInstance().getClient(2).isAuthorized() || ClientManager.getInstance().getClient(3).isAuthorized() || ClientManager.getInstance().getClient(4).isAuthorized() || ClientManager.getInstance().getClient(5).isAuthorized()) {
				controller.startLoading();
			} else {
				if (controller.loginPanel == null) {
					controller.loginPanel = new LoginShareView(controller.context);
					controller.loginPanel.sinaCallback = controller.loginListener;
					controller.loginPanel.qqCallback = controller.weiboListener;
					controller.loginPanel.exitCallback = new ShareToggleCallback(controller);
					controller.loginPanel.renrenCallback = controller.menuListener;
					controller.loginPanel.facebookCallback = controller.epgListener;
					controller.loginPanel.sinaRetryCallback = controller.panelListener;
					// The panel fills and is centred in rootLayout; it is added only once, because
					// loginPanel is non-null afterwards.
					final RelativeLayout.LayoutParams layoutData = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutData.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					controller.rootLayout.addView(controller.loginPanel.root, layoutData);
				}
				PlayerControlOverlay.toggleLoginPanel(controller, true);
			}
		} else {
			controller.showMenu(true);
		}
	}
}
