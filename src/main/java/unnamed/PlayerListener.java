package unnamed;

/**
 * Listener of the player environment; NoOpListener is the default that does nothing.
 */
public interface PlayerListener {
}
