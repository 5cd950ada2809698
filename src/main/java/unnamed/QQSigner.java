package unnamed;

import java.util.ArrayList;

/**
 * OAuth 1.0 HMAC-SHA1 signing for Tencent Weibo: adds the oauth_* parameters and the signature to
 * the request's own parameter list, which is then sent as it is.
 */
public final class QQSigner {
	/**
	 * params must be a mutable list of NameValuePair and is changed in place. A second call adds a
	 * second set of oauth_* entries.
	 */
	public void sign(String url, String method, String appKey, String appSecret, String token, String tokenSecret,
			ArrayList params) {
		params.add(new NameValuePair("oauth_consumer_key", appKey));
		// A null token is still added, and is signed as an empty value.
		params.add(new NameValuePair("oauth_token", token));
		params.add(new NameValuePair("oauth_nonce", OAuthSigner.nonce()));
		params.add(new NameValuePair("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		params.add(new NameValuePair("oauth_signature_method", "HMAC-SHA1"));
		params.add(new NameValuePair("oauth_version", "1.0"));
		// Signed before oauth_signature is appended, so it covers the request's parameters and the
		// six oauth_* entries.
		params.add(new NameValuePair("oauth_signature",
				OAuthSigner.signature(method, url, (ArrayList<NameValuePair>) params, appSecret, tokenSecret)));
	}
}
