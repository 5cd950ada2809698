/*
 * Callbacks a download reports through: byte progress, failure and completion.
 */
package unnamed;

public interface DownloadRecord {
    void onProgress(int cur, int total);

    void onError();

    void onComplete();
}
