package unnamed;

import android.view.SurfaceView;

/**
 * Player calls a controller needs: seek, position, duration, buffering, playing, state and
 * surface.
 */
public interface PlayerControl {

  void seekTo(int position);

  int getCurrentPosition();

  int getDuration();

  int getBufferPercentage();

  boolean isPlaying();

  int getState();

  SurfaceView getSurfaceView();
}
