package unnamed;

/**
 * Called by a pull-to-refresh view when the user pulls far enough and releases.
 */
public interface RefreshCallback {
    /**
     * Not called for a pull released short of the threshold.
     */
    void onRefresh();
}
