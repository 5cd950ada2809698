package unnamed;

/** RenRen OAuth2 token; expiresAt is in epoch milliseconds. */
public class RenRenToken extends AccessToken {
	public String refreshToken;
	/**
	 * Epoch milliseconds: compare with System.currentTimeMillis(), not with seconds.
	 */
	public long expiresAt;
}
