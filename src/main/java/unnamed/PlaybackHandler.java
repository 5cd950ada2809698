/*
 * Message loop for the player view, keyed by what. 1 leaves full-screen mode and restarts progress
 * polling, 2 reschedules itself at the next whole second of playback, 3 advances a running clock,
 * and 4 shows the bottom bar.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PlaybackHandler extends Handler {
	final PlayerControlView owner;

	PlaybackHandler(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if(owner.fullScreen){
				if(owner.playPauseButton!=null) {
					// Pending 2s are cleared first, so the immediate send below leaves a single
					// polling chain.
					owner.handler.removeMessages(2);
					owner.playPauseButton.setVisibility(View.GONE);
					owner.fullScreen=false;
					owner.handler.sendEmptyMessage(2);
				}
			}
			break;
		case 2:
			owner.handler.removeMessages(2);
			int pos=owner.getCurrentPosition();
			// The delay aligns ticks to second boundaries: at position 2350 ms the next tick comes
			// after 650 ms, and at 3000 ms after a full 1000.
			this.sendEmptyMessageDelayed(2, 1000-(pos%1000));
			break;
		case 3:
			owner.timeText.setText(PlayerControlView.formatTime(owner, (int)owner.lastShownTime));
			owner.lastShownTime+=1000;
			// The clock keeps ticking once a second only while autoHideEnabled is false.
			if (!owner.autoHideEnabled)
				owner.handler.sendEmptyMessageDelayed(3,1000);
			break;
		case 4:
			owner.bottomLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;	
		}
	}
}
