/*
 * Lowers the music stream volume by one step: -1 is ADJUST_LOWER, and flag 1 is FLAG_SHOW_UI, so
 * the system volume panel appears.
 */
package unnamed;

import android.media.AudioManager;
import android.view.View;

final class VolumeDownClickListener implements View.OnClickListener {
	final PlayerControlView owner;

	VolumeDownClickListener(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onClick(View v) {
		owner.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, 1);
	}
}
