/*
 * Runnable that pushes one captured playback position into the owner's seek bar and time text,
 * updating each only if it exists.
 */
package unnamed;

final class ProgressUpdater implements Runnable {
	final PlayerControlView owner;
	final int position;

	ProgressUpdater(PlayerControlView owner, int pos) {
		this.owner = owner;
		position = pos;
	}
	public final void run() {
		if (owner.seekBar!=null){
			if (owner.mode==1) {
				owner.seekBar.setProgress(0);
			}else if (owner.mode==3 && owner.playMode>0){
				// Only in mode 3 with a positive playMode, which also avoids dividing by zero;
				// position 30000 of 120000 gives progress 250 of 1000.
				long newProgress=(long)1000*(long)position/(long)owner.playMode;
				owner.seekBar.setProgress((int)newProgress);
			}
		}
		if (owner.timeText!=null){
			// A zero position shows string resource 10 instead of a time.
			if(position==0)
				owner.timeText.setText(StringResources.getString(10));
			else if (owner.mode==3) {
				owner.timeText.setText(PlayerControlView.formatTime(owner, position)+"/"+PlayerControlView.formatTime(owner, owner.playMode));
			}
		}
	}
}
