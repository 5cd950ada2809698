/*
 * Reports a finished share: platform id, status code and a possibly null message.
 */
package unnamed;

public interface TaskCallback {
    void onResult(int platform, int status, String message);
}
