/*
 * Toggles the owner's remote player between pause and start, setting the button image to the other
 * action, so a playing stream shows the play image.
 */
package unnamed;

import android.os.RemoteException;
import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	final PlayerControlView owner;

	PlayPauseClickListener(PlayerControlView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// A RemoteException ends the click with no further change.
		try {
			if (this.owner.player.isPlaying()) {
				this.owner.playPauseButton.setBackgroundDrawable(StringResources
						.getDrawable("galmevel_audio_play"));
				this.owner.player.pause();
			}

			else {
				this.owner.playPauseButton.setBackgroundDrawable(StringResources
						.getDrawable("galmevel_audio_pause"));
				this.owner.player.start();
			}
		} catch (RemoteException e) {
		}
	}
}
