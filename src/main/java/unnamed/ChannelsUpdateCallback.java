/*
 * Receives a loaded channel list, copies the matching entry's number into the current channel, and
 * hands the list to uiHandler as message 14 for display.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

final class ChannelsUpdateCallback implements ListCallback {
	final PlayerControlOverlay controller;
	
	ChannelsUpdateCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onListLoaded(final ArrayList list) {
		for (final ChannelInfo c : (ArrayList<ChannelInfo>)list) {
			if (c.id == controller.channel.id) {
				controller.channel.number = c.number;
			}
		}
		final Message msg = controller.uiHandler.obtainMessage(14, list);
		controller.uiHandler.sendMessage(msg);
	}
}
