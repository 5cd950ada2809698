/*
 * Seek bar handler for MediaController. It holds back the controller's message 2 while the thumb
 * is dragged and seeks only on changes made by the user.
 */
package unnamed;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
  MediaController player;

  SeekListener(MediaController playerCtrl) {
    player = playerCtrl;
  }

  public final void onStopTrackingTouch(SeekBar bar) {
    MediaController.refreshProgress(player);
    player.handler.sendEmptyMessage(2);
  }

  public final void onStartTrackingTouch(SeekBar bar) {
    player.handler.removeMessages(2);
  }

  public final void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
    if (!fromuser) {
      return;

    }
    switch (((MediaController) (player)).mode) {
    case 4:
      if (player.player != null) {
        long l = ((MediaController) (player)).player.getDuration();
        // Progress is read as parts per thousand of the duration, so a duration of 200000 with
        // progress 250 seeks to 50000.
        long l1 = (l * (long) progress) / 1000L;
        player.player.seekTo((int) l1);
        if (player.currentTimeView != null)
          ((MediaController) (player)).currentTimeView.setText(MediaController.timeText(player, (int) l1));
      }
      break;
    case 5:
    case 2:
      // In modes 5 and 2 the bar snaps back to 0, so dragging has no effect.
      if (player.seekBar != null)
        ((MediaController) (player)).seekBar.setProgress(0);
      break;

    case 0:
    case 1:
    case 3:
    default:
      break;
    }
  }
}
