/*
 * Toggles the favorite state of the current channel, working on a copy of controller.channel. It
 * logs the "Add_Fav" event to both analytics sinks. It then removes the entry through CacheStore
 * if it is already a favorite, or saves it through UserUtils if not. Last, it shows the result
 * message and redraws the favorites.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;

final class AddFavoriteClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	AddFavoriteClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		final ChannelInfo ev = new ChannelInfo();
		ev.copyFrom(controller.channel);
		final HashMap<String, String> channelData = new HashMap<String, String>();
		channelData.put("Dname", ev.name);
		Analytics.track(controller.context, "Add_Fav", channelData);
		AnalyticsFacade.trackEventWithAttributes("Add_Fav", channelData);
		String msg;
		// The toggle's selected state changes only when the remove or save call reports success,
		// so a failure leaves it as it was.
		if (CacheStore.getInstance().isFavorite(ev)) {
			if (CacheStore.getInstance().removeFavorite(ev)) {
				controller.favoriteToggle.setSelected(false);
				msg = StringResources.getString(50);
			} else {
				msg = StringResources.getString(28);
			}
		} else {
			if (UserUtils.saveVideo(ev)) {
				msg = StringResources.getString(51);
				controller.favoriteToggle.setSelected(true);
			} else {
				msg = StringResources.getString(52);
			}
		}
		UserUtils.showMessageDialog(controller.context, msg);
		PlayerControlOverlay.showFavorites(controller);
	}
}
