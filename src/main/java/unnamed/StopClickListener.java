/*
 * Stop button: when a player is bound it stops it on a background task, then calls exit on
 * playInfo at once without waiting for the stop.
 */
package unnamed;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
	final PlayerControlView owner;

	StopClickListener(PlayerControlView owner) {
		this.owner = owner;
	}
	public final void onClick(View v) {
		if (owner.player!=null){
			(new StopServiceTask(this)).execute(new Void[0]);
		}
		if (owner.playInfo!=null) {
			owner.playInfo.exit();
		}
	}
}
