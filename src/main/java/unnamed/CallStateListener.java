/*
 * Drives one AudioPlayer through phone calls: ringing or answering stops a type 1 stream or pauses
 * a type 3 one, and a return to idle reopens or restarts it.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	final AudioPlayer player;

	CallStateListener(AudioPlayer parent) {
		player = parent;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// Only a change back to idle acts, so repeated idle reports do nothing.
			if (player.callState != TelephonyManager.CALL_STATE_IDLE) {
				player.callState = TelephonyManager.CALL_STATE_IDLE;
				switch (player.playType) {
				case 1:
					// Reopens only when the player is not suspended and stop has already cleared
					// mediaPlayer.
					if (!player.suspended && player.mediaPlayer == null
							&& AudioPlayer.currentUrl != null)
						player.openSource(AudioPlayer.currentUrl, player.playType);
					break;
				case 3:
					if (player.mediaPlayer != null && player.prepared) {
						player.mediaPlayer.start();
						player.startOnPrepare = false;
					} else
						player.startOnPrepare = true;
					break;
				}
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (player.playType == 1) {
				// pausedByCall is true only while stop runs, so stop sends no STREAM_RELEASED
				// broadcast for a call.
				player.pausedByCall = true;
				player.stop();
				player.pausedByCall = false;
			} else if (player.playType == 3 && player.mediaPlayer != null) {
				player.mediaPlayer.pause();
			}
			player.callState = TelephonyManager.CALL_STATE_OFFHOOK;
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			if (player.playType == 1) {
				player.pausedByCall = true;
				player.stop();
				player.pausedByCall = false;
			} else if (player.playType == 3 && player.mediaPlayer != null) {
				player.mediaPlayer.pause();
			}
			player.callState = TelephonyManager.CALL_STATE_RINGING;
			break;
		}
	}

}
