package unnamed;

/**
 * Told when the embedded player (GalmevelVideoView) reports an error, with the player's two codes.
 */
public interface ErrorListener {
    /**
     * Called before any error dialog, even once playback has stopped.
     */
    void onError(int what, int extra);
}
