/*
 * Applies loaded channel lists on the thread whose looper this handler was created on; message 14
 * carries the list as obj, and other messages are passed straight to the base class.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class ChannelMessageHandler extends Handler {
	final PlayerControlOverlay controller;
	
	ChannelMessageHandler(final PlayerControlOverlay this_) {
		super();
		controller = this_;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 14:
				if (msg.obj != null) {
					final ArrayList<ChannelInfo> list = (ArrayList<ChannelInfo>)msg.obj;
					// Both targets are optional: the title is refreshed only once
					// channelNumberText exists, and the panel only once it has been opened.
					if (controller.channelNumberText != null) {
						controller.updateChannelTitle(list);
						controller.channelNumberText.setText(controller.channel.number + " " + controller.channel.name);
					}
					if (controller.epgPanel != null) {
						controller.epgPanel.setItems((ArrayList<ChannelInfo>)msg.obj);
					}
				}
			break;
			default:
			break;
		}
		super.handleMessage(msg);
	}
}
