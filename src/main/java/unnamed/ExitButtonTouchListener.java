/*
 * Shows the exit button's pressed bitmap on touch down and the normal one on touch up; other
 * actions, such as cancel, leave the image as it is.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ExitButtonTouchListener implements View.OnTouchListener {
	final PlayerControlView owner;

	ExitButtonTouchListener(PlayerControlView owner) {
		this.owner = owner;
	}
	public final boolean onTouch( View v, MotionEvent me) {
		if (me.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			owner.exitButton.setImageBitmap(StringResources.getBitmap("galmevel_audio_exit_pressed.png"));
		} else if (me.getAction() == android.view.MotionEvent.ACTION_UP) {
			owner.exitButton.setImageBitmap(StringResources.getBitmap("galmevel_audio_exit_normal.png"));
		}
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}
}
