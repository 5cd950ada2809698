/*
 * Receives a player together with the first and last visible item positions.
 */
package unnamed;

public interface ListUpdateListener {
    void onRangeChanged(VideoPlayerBase player, int firtVisibleItem, int lastVisibleItem);
}
