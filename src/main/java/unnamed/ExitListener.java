package unnamed;

/**
 * Told once the player is prepared and playback starts.
 */
public interface ExitListener {
    /**
     * No player state is passed; query the player when needed.
     */
    void onPlaybackReady();
}
