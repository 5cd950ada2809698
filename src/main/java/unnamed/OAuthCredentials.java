package unnamed;

/** An OAuth1 token key and secret that OAuthSigner signs with. */
public final class OAuthCredentials {
	/**
	 * A null key leaves oauth_token out. secret completes the signing key.
	 */
	public final String key;
	public final String secret;

	public OAuthCredentials(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
