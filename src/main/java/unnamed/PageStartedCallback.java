package unnamed;

/**
 * Set on a CustomWebView for page starts; CustomWebClient only checks that one is set.
 */
public interface PageStartedCallback {
}
