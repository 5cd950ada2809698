package unnamed;

/**
 * Told when the embedded player (GalmevelVideoView) has prepared its stream and playback starts.
 */
public interface PreparedListener {
    /**
     * On the GalmevelVideoView path it runs after the overlay is removed and controls are
     * attached.
     */
    void onPrepared();
}
