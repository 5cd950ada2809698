package unnamed;

/**
 * Passed to CustomWebView.setOnDownLoadStartListener, which keeps nothing.
 */
public interface DownloadStartListener {
}
