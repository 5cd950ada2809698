/*
 * Toggles playback on the remote player, switching the button to the opposite action's icon before
 * sending pause or start.
 */
package unnamed;

import android.os.RemoteException;
import android.view.View;

final class PlayPauseClickListener2 implements View.OnClickListener {
	final PlayerControlView owner;

	PlayPauseClickListener2(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onClick(View v) {
		try {
			// The player is asked for its state on every click, so the choice follows the player
			// rather than a local flag.
			if (owner.player.isPlaying()) {
				owner.playPauseButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_audio_play"));
				owner.player.pause();
			} else {
				owner.playPauseButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_audio_pause"));
				owner.player.start();
			}
		}catch (RemoteException e){}
	}
}
