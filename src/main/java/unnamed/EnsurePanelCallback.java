/*
 * Gate run before sharing from the player view. canShare returns true as soon as any of the share
 * clients with indices 1 to 5 is authorized. Otherwise it builds the login panel, wires the
 * owner's selector and exit callbacks into it and adds it to the control layout. It then switches
 * the owner into sharing mode and returns false.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

final class EnsurePanelCallback implements WeiboUpdateListener {
	final PlayerControlView owner;

	EnsurePanelCallback(PlayerControlView owner) {
		this.owner = owner;
	}
	public final boolean canShare() {
		boolean flag = false;
		if (!ClientManager.getInstance().getClient(1).isAuthorized() &&
			!ClientManager.getInstance().getClient(2).isAuthorized() &&
				!ClientManager.getInstance().getClient(3).isAuthorized() &&
					!ClientManager.getInstance().getClient(4).isAuthorized() &&
						!ClientManager.getInstance().getClient(5).isAuthorized()) {
			// The panel is created lazily and then reused, so repeated calls never add a second
			// copy to the layout.
			if (owner.loginShareView == null) {
				Context context = owner.context;
				ChannelInfo channelinfo = owner.channel;
				Handler handler = owner.handler;
				owner.loginShareView = new LoginShareView(context);
				owner.loginShareView.sinaCallback = owner.level1Selector;
				owner.loginShareView.qqCallback = owner.level2Selector;
				owner.loginShareView.exitCallback = owner.exitCallback;
				owner.loginShareView.renrenCallback = owner.level3Selector;
				owner.loginShareView.facebookCallback = owner.facebookShareCallback;
				owner.loginShareView.sinaRetryCallback = owner.level5Selector;
				// -1, -1 are MATCH_PARENT for width and height, and rule 13 with -1 is
				// CENTER_IN_PARENT set to true.
				RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -1);
				layoutparams.addRule(13, -1);
				owner.controlLayout.addView(owner.loginShareView.root, layoutparams);
			}
			owner.setSharing(true);
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}
}
