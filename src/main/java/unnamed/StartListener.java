/*
 * Callback with one method, invoked by VideoPlayerView.release3.
 */
package unnamed;

public abstract interface StartListener {
    abstract void onStart2();
}
