/*
 * Raises the music stream volume by one step: 1 is ADJUST_RAISE, and flag 1 is FLAG_SHOW_UI, so
 * the system volume panel appears.
 */
package unnamed;

import android.media.AudioManager;
import android.view.View;

final class VolumeUpClickListener implements View.OnClickListener {
	final PlayerControlView owner;

	VolumeUpClickListener(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onClick(View v) {
		owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 1, 1);
	}
}
