package unnamed;

/**
 * Player info callback: the native player reports that buffering has started (DPlayer event 1101).
 */
public interface ErrorHandler {
    /**
     * No event code or argument reaches the implementation.
     */
    void release3();
}
