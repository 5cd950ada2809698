/*
 * Receives the outcome of an update download and its progress as a whole-number percentage.
 */
package unnamed;

public interface UpdateListener {
    void onComplete();

    void onFailure();

    void onProgress(int i);
}
