package unnamed;

/**
 * Set on a CustomWebView for URL overrides; CustomWebClient only checks that one is set.
 */
public interface UrlOverrideListener {
}
