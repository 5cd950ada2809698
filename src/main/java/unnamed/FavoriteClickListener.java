/*
 * Reacts to the favorite button in two ways. For a channel of source type 4, it toggles that
 * channel's favorite state directly and reports the outcome in a short toast. For other channels,
 * it opens the favorite list: a loading bar replaces the list and the toggle is set up for the
 * current mode. Outside modes 3 and 4, the shared favoriteAdapter is created if needed and shown.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

final class FavoriteClickListener implements View.OnClickListener {
	final PlayerControlOverlay controller;
	
	FavoriteClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onClick(final View v) {
		if (controller.channel.getSourceType() == 4) {
			final boolean isAdded = CacheStore.getInstance().isFavorite(controller.channel);
			String msg;
			// The button's selected state changes only when the save or remove call succeeds.
			if (!isAdded) {
				if (UserUtils.saveVideo(controller.channel)) {
					msg = StringResources.getString(51);
					controller.favoriteButton.setSelected(true);
				} else {
					msg = StringResources.getString(52);
				}
			} else {
				if (UserUtils.removeVideo(controller.channel)) {
					msg = StringResources.getString(50);
					controller.favoriteButton.setSelected(false);
				} else {
					msg = StringResources.getString(28);
				}
			}
			Toast.makeText(controller.context, msg, Toast.LENGTH_SHORT).show();
		} else {
			controller.favoriteTitle.setText(StringResources.getString(53));
			controller.loadingBar.setVisibility(View.VISIBLE);
			controller.favoriteList.setVisibility(View.INVISIBLE);
			// Channel status is refreshed from channelItems only when the current channel has no
			// list position yet (listIndex -1) and there are items to match.
			if (controller.channelItems != null && controller.channelItems.size() > 0 && controller.channel != null && controller.channel.listIndex == -1) {
				PlayerControlOverlay.updateChannelStatus(controller, controller.channelItems);
			}
			Analytics.track(controller.context, "playing_Favorite", (String) null);
			AnalyticsFacade.trackEvent("playing_Favorite");
			if (controller.mode == 4) {
				controller.favoriteToggle.setVisibility(View.GONE);
			} else {
				if (UserUtils.isVideoCached(controller.channel)) {
					controller.favoriteToggle.setSelected(true);
				} else {
					controller.favoriteToggle.setSelected(false);
				}
			}
			// In modes 3 and 4 the list is not shown and an error dialog appears instead; mode 4
			// has also hidden the toggle above.
			if (controller.mode != 3 && controller.mode != 4) {
				if (controller.favoriteAdapter == null) {
					controller.favoriteAdapter = new ChannelListAdapter(controller, (byte)0);
				}
				controller.listShown = true;
				PlayerControlOverlay.showFavorites(controller);
				// The same adapter object serves as channelAdapter, so showChannelList works with
				// the favorite data.
				controller.channelAdapter = controller.favoriteAdapter;
				PlayerControlOverlay.showChannelList(controller);
			} else {
				UserUtils.showMessageDialog(controller.context, "Error");
			}
		}
	}
}
