/*
 * Handles a tap on a row of the favorite list, switching playback to the tapped channel when it
 * differs from the current one and can be selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final PlayerControlOverlay controller;
	
	ChannelItemClickListener(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Analytics.track(controller.context, "listItemClick", (String) null);		
		AnalyticsFacade.analytics.trackEventStop("playing_allChannelList");
		AnalyticsFacade.analytics.trackEventStop("playing_Favorite");
		// The position indexes the favorite adapter's own list, so that adapter must be the one
		// behind the clicked view.
		final ChannelInfo ev = (ChannelInfo)(controller.favoriteAdapter.getChannels().get(position));
		controller.setOverlayVisible(true);
		// For example, tapping the channel already playing, or an entry of type 1001, only closes
		// the list and keeps the current stream.
		if (controller.channel.id != ev.id && ev.type != 1001) {
			controller.channel.copyFrom(ev);
			if (controller.mode == 4) {
				controller.favoriteToggle.setSelected(false);
			} else {
				// Outside mode 4, the toggle follows the cached state of the new channel.
				controller.favoriteToggle.setSelected(UserUtils.isVideoCached(controller.channel));
			}
			controller.updateEpgInfo();
			controller.hide();
			controller.floatingAd.setChannel(controller.channel);
			controller.closeFavoriteList();
			// After the channel fields are copied and the overlay, EPG and floating ad are
			// updated, a new ChannelListTask is started for the changed channel.
			new ChannelListTask(controller, (byte)0).execute(new Void[0]);
		} else {
			controller.closeFavoriteList();
		}
	}
}
