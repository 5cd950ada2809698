/*
 * Decides whether sharing may go ahead: canShare returns true when any of clients 1 to 5 is
 * authorized. Otherwise it shows the login panel, building it first if needed in the same way as
 * ShareClickListener2, and returns false.
 */
package unnamed;

import java.util.Map;

import android.widget.RelativeLayout;

final class WeiboUpdateCallback implements WeiboUpdateListener {
	final PlayerControlOverlay controller;
	
	WeiboUpdateCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final boolean canShare() {
		boolean result = true;
        Analytics.track(controller.context, "updateweibo", (Map) null);
        // The clients are checked in order from 1 to 5, and the || stops at the first authorized
        // one.
        if (ClientManager.getInstance().getClient(1).isAuthorized() || ClientManager.getInstance().getClient(2).isAuthorized() || ClientManager.getInstance().getClient(3).isAuthorized() || ClientManager.getInstance().getClient(4).isAuthorized() || ClientManager.getInstance().getClient(5).isAuthorized()) {
            ;
        } else {
            // The panel is created once, given the controller's login, menu, EPG and panel
            // listeners plus a new ShareToggleCallback as its exit handler, then added centred
            // over rootLayout.
            if (controller.loginPanel == null) {
                controller.loginPanel = new LoginShareView(controller.context);
                controller.loginPanel.sinaCallback = controller.loginListener;
                controller.loginPanel.qqCallback = controller.weiboListener;
                controller.loginPanel.exitCallback = new ShareToggleCallback(controller);
                controller.loginPanel.renrenCallback = controller.menuListener;
                controller.loginPanel.facebookCallback = controller.epgListener;
                controller.loginPanel.sinaRetryCallback = controller.panelListener;
                final RelativeLayout.LayoutParams layoutData = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutData.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                controller.rootLayout.addView(controller.loginPanel.root, layoutData);
            }
            PlayerControlOverlay.toggleLoginPanel(controller, true);
            result = false;
        }
		return result;
	}
}
