package unnamed;

/** Facebook token; expiresAt is in epoch milliseconds. */
public class FacebookToken extends AccessToken {
	/**
	 * Epoch milliseconds: compare with System.currentTimeMillis(), not with seconds.
	 */
	public long expiresAt;
}
