/*
 * Adapts DownloadRecord events to the owning UpdateDownloader's UpdateListener, turning byte
 * progress into a percentage.
 */
package unnamed;

final class ListenerBridge implements DownloadRecord {
    final UpdateDownloader downloader;

    ListenerBridge(UpdateDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onError() {
        if (this.downloader.listener != null) {
            this.downloader.listener.onFailure();
        }
    }

    @Override
    public final void onProgress(int cur, int total) {
        if (this.downloader.listener != null) {
            // Multiplies as a long so that large byte counts cannot overflow. For example,
            // 30,000,000 of 60,000,000 gives 50.
            this.downloader.listener.onProgress((int) (((long) cur * 100) / total));
        }
    }

    @Override
    public final void onComplete() {
        if (this.downloader.listener != null) {
            this.downloader.listener.onComplete();
        }
    }
}
