package unnamed;

/**
 * Told when playback is over and the player screen should close.
 */
public interface PlaybackCallback {
    /**
     * Called once at the end; the implementation closes the player screen.
     */
    void onPlaybackFinished();
}
