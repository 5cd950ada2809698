package unnamed;

/** Twitter OAuth1 token: accessToken is the token key. */
public class OAuthToken extends AccessToken {
	/**
	 * Token secret, the second half of the signing key next to the consumer secret.
	 */
	public String secret;
}
