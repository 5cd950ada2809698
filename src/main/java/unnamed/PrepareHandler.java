package unnamed;

/**
 * Player buffering callback, given the buffered percentage.
 */
public interface PrepareHandler {
    /**
     * percent is the buffered share of the stream, from 0 to 100.
     */
    void onBufferUpdate(int percent);
}
