/*
 * Drives a MediaController from the main loop: message 1 hides visible controls and stops refresh
 * ticks, and message 2 refreshes progress and reschedules itself while playing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class TickHandler extends Handler {

	final MediaController controller;

	TickHandler(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (controller.showing && controller.controlsView != null) {
				controller.handler.removeMessages(2);
				controller.hide();
				controller.showing = false;
			}
			break;

		case 2:
			int i = MediaController.refreshProgress(controller);
			if (controller.player != null && controller.player.isPlaying()) {
				Message msg2 = obtainMessage(2);
				// The delay aligns to the next whole thousand: a refresh value of 2350 gives 650
				// ms.
				sendMessageDelayed(msg2, 1000 - i % 1000);
			}
			break;

		}
	}

}
