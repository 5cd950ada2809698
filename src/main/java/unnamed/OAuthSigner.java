/*
 * Builds the OAuth 1.0a Authorization header value. signRequest merges the caller's parameters
 * with the protocol ones, signs them all with HMAC-SHA1 through signature, and writes only the
 * oauth_* entries into the header. nonce, signature and encode are package-level helpers that
 * QQSigner also uses.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * OAuth 1.0a HMAC-SHA1 signer (RFC 5849) for the Twitter calls: builds the "OAuth ..." value of
 * the Authorization header.
 */
public final class OAuthSigner {
	/**
	 * Static, so one generator serves every signer and QQSigner's calls to nonce.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	private final String consumerKey;
	private final String consumerSecret;

	public OAuthSigner(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	/**
	 * Signs the request parameters together with the protocol parameters; oauth_* entries of
	 * params (oauth_callback, oauth_token, oauth_verifier...) also go into the header.
	 */
	public String signRequest(String method, String url, ArrayList params, OAuthCredentials credentials) {
		// protocol holds what the header shows; all holds everything the signature covers,
		// including request parameters that are not oauth_*.
		ArrayList<NameValuePair> protocol = new ArrayList<NameValuePair>();
		ArrayList<NameValuePair> all = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Object o : params) {
				// Every element must be a NameValuePair, or this cast throws ClassCastException.
				NameValuePair p = (NameValuePair) o;
				all.add(p);
				if (p.getName().startsWith("oauth_")) {
					protocol.add(p);
				}
			}
		}
		// addProtocol skips a name already in all, so a caller's own oauth_* value wins. Header
		// order is the caller's oauth_* entries first, then these in the order added.
		addProtocol(protocol, all, "oauth_consumer_key", consumerKey);
		addProtocol(protocol, all, "oauth_nonce", nonce());
		addProtocol(protocol, all, "oauth_signature_method", "HMAC-SHA1");
		addProtocol(protocol, all, "oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// Without credentials or a key, no oauth_token is sent and the token-secret half of the
		// signing key is empty.
		if (credentials != null && credentials.key != null) {
			addProtocol(protocol, all, "oauth_token", credentials.key);
		}
		addProtocol(protocol, all, "oauth_version", "1.0");
		String signature = signature(method, url, all, consumerSecret,
				credentials != null ? credentials.secret : null);
		// Added after signing so the signature never covers itself; it is always the last header
		// entry.
		protocol.add(new NameValuePair("oauth_signature", signature));
		StringBuilder header = new StringBuilder("OAuth ");
		for (int i = 0; i < protocol.size(); i++) {
			if (i > 0) {
				header.append(", ");
			}
			header.append(encode(protocol.get(i).getName())).append("=\"")
					.append(encode(protocol.get(i).getValue())).append('"');
		}
		return header.toString();
	}

	private static void addProtocol(List<NameValuePair> protocol, List<NameValuePair> all, String name, String value) {
		for (NameValuePair p : all) {
			if (p.getName().equals(name)) {
				return;
			}
		}
		NameValuePair pair = new NameValuePair(name, value);
		protocol.add(pair);
		all.add(pair);
	}

	static String nonce() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	/** The HMAC-SHA1 signature of the base string METHOD&url&sorted-params, base64. */
	static String signature(String method, String url, List<NameValuePair> params, String consumerSecret,
			String tokenSecret) {
		ArrayList<String> pairs = new ArrayList<String>();
		for (NameValuePair p : params) {
			pairs.add(encode(p.getName()) + "=" + encode(p.getValue()));
		}
		// Sorting the encoded name=value strings makes the result independent of the order params
		// arrive in.
		Collections.sort(pairs);
		StringBuilder normalized = new StringBuilder();
		for (int i = 0; i < pairs.size(); i++) {
			if (i > 0) {
				normalized.append('&');
			}
			normalized.append(pairs.get(i));
		}
		// Only the part before '?' is signed as the URL, e.g. /path?x=1 signs as /path.
		int query = url.indexOf('?');
		String baseUrl = query >= 0 ? url.substring(0, query) : url;
		String base = method.toUpperCase() + "&" + encode(baseUrl) + "&" + encode(normalized.toString());
		// With a null token secret, encode gives "", so the key is the encoded consumer secret
		// followed by '&'.
		String key = encode(consumerSecret) + "&" + encode(tokenSecret);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps line breaks out of the header value.
			return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** RFC 3986 percent-encoding; null encodes as "". */
	static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			// URLEncoder does form encoding; the replaces turn it into RFC 3986. For example "a
			// b*~" becomes "a+b*%7E" and then "a%20b%2A~". A literal '+' in s is already %2B, so
			// only spaces are touched.
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
