/*
 * Connects the seek bar to the remote player. Polling (message 2) stops while the user drags and
 * resumes on release, and user moves seek at once and update the time text.
 */
package unnamed;

import android.os.RemoteException;
import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlayerControlView owner;

	ProgressSeekListener(PlayerControlView owner) {
		this.owner = owner;
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		owner.getCurrentPosition(); 
		owner.handler.sendEmptyMessage(2);
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		owner.handler.removeMessages(2);
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		if (fromUser){
			// Progress is in thousandths of playMode, the same scale ProgressUpdater writes:
			// playMode 200000 and progress 250 give 50000. The long product keeps large totals
			// from overflowing int.
			long newPos=(long)owner.playMode*progress/1000;
			try {
				owner.player.seekTo((int)newPos);
			}catch (RemoteException ex){}
			if (owner.timeText!=null)
				owner.timeText.setText(PlayerControlView.formatTime(owner, (int)newPos)+"/"+PlayerControlView.formatTime(owner, owner.playMode));
		}
	}
}
