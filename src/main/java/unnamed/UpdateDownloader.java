/*
 * Holds the settings for one update download, plus a ListenerBridge that relays DownloadRecord
 * events to its UpdateListener.
 */
package unnamed;

public final class UpdateDownloader {
    public UpdateListener listener = null;
    public String url = null;
    /**
     * The bridge reads the listener field when each event arrives, so a later change to listener
     * takes effect.
     */
    public DownloadRecord callback = new ListenerBridge(this);
    public DownloadTask downloader;
    public String savePath;
    public String fileName;

    public UpdateDownloader(String url, String savePath, String fileName, UpdateListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.listener = listener;
    }
}
