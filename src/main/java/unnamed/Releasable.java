package unnamed;

/**
 * easy release resource's interface
 */
public interface Releasable {
    /**
     * Implementations free the resources they hold.
     */
    public void release();
}
