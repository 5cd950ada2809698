/*
 * Receives the channel picked in the channel panel. The panel is always closed and reset, and the
 * overlay restored. Playback switches only when the pick is non-null and has a different id; the
 * EPG, title and floating ad are then updated, and a new ChannelListTask is started.
 */
package unnamed;

final class ChannelSelectCallback implements ChannelSelectListener {
	final PlayerControlOverlay controller;
	
	ChannelSelectCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onChannelSelected(final ChannelInfo selected) {
		controller.epgPanel.hide();
		controller.setOverlayVisible(true);
		controller.epgPanel.reset();
		if (selected != null && selected.id != controller.channel.id) {
			controller.channel.copyFrom(selected);
			controller.updateEpgInfo();
			controller.channelNumberText.setText(controller.channel.number + " " + controller.channel.name);
			controller.floatingAd.setChannel(controller.channel);
			new ChannelListTask(controller, (byte)0).execute(new Void[0]);
		}
	}
}
