package unnamed;

/**
 * Told the buffered percentage while a stream loads.
 */
public interface BufferListener {
    /**
     * Called repeatedly while loading, with the player's value passed unchanged.
     */
    void onBuffering(int percent);
}
