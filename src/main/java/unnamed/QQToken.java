package unnamed;

/** Tencent Weibo OAuth1 token: accessToken is the token key. */
public class QQToken extends AccessToken {
	/**
	 * Second half of the signing key that QQSigner uses with the app secret.
	 */
	public String tokenSecret;
	public String openId;
}
