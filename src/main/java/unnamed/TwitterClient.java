/*
 * Implements the three-step OAuth exchange and status posting for the Twitter REST API. The calls
 * must run in order. First, requestAuthorizationUrl stores a request token in token and returns
 * the page the user must open. Next, checkCallback captures oauth_verifier from the redirect.
 * Last, fetchAccessToken swaps both for the access token and user id. The resulting
 * OAuthCredentials are written to the static HttpHelper.credentials, which every instance shares.
 * Both app keys are static too, so setAppKeys affects all instances.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter分享客户端
 * 
 */
public final class TwitterClient extends SocialClient {
	private static final String TWITTER_BASE_URL = "https://api.twitter.com";
	private static final String TWITTER_REQUEST_TOKEN_URL = TWITTER_BASE_URL
			+ "/oauth/request_token";
	private static final String TWITTER_ACCESS_TOKEN_URL = TWITTER_BASE_URL
			+ "/oauth/access_token";
	private static final String TWITTER_AUTHORIZE_URL = TWITTER_BASE_URL
			+ "/oauth/authorize";
	private static final String TWITTER_STATUSES_UPDATE_URL = TWITTER_BASE_URL
			+ "/1.1/statuses/update.json";
	private static final String TWITTER_STATUES_UPLOAD_URL = TWITTER_BASE_URL
			+ "/1.1/statuses/update_with_media.json";

	/**
	 * Static and shared by every instance; ClientManager.isConfigured reads these directly.
	 */
	public static String appKey = "";// 填写Twitter上申请的AppKey

	public static String appSecret = "";// 填写Twitter上申请的AppSecret
	private String logTag;
	private OAuthSigner signer;
	private OAuthCredentials credentials;
	private boolean debugEnabled;
	private String callbackUrl;
	private String oauthVerifier;

	private String authorizeUrl;

	/**
	 * Later casts of token to OAuthToken and of user to TwitterAccount rely on these concrete
	 * types.
	 */
	public TwitterClient() {
		logTag = "Twitter";
		debugEnabled = false;
		callbackUrl = "https://passport.portal.example/blank.html";
		token = new OAuthToken();
		user = new TwitterAccount();

	}

	/**
	 * 请求授权
	 */
	@Override
	public String requestAuthorizationUrl() throws ErrorsArrayException {
		if (appKey == null || appKey.length() == 0 || appSecret == null
				|| appSecret.length() == 0) {
			throw new ErrorsArrayException("Illegal appkey or appsecrect");
		}
		ArrayList params = new ArrayList();

		params.add(new NameValuePair("oauth_callback", callbackUrl));
		String response = signedRequest(TWITTER_REQUEST_TOKEN_URL, params,
				"POST");
		String mRequestTokenKey;
		String mRequestTokenSecret;
		mRequestTokenKey = ((OAuthToken) token).accessToken = null;
		mRequestTokenSecret = ((OAuthToken) token).secret = null;
		if (debugEnabled) {
			Log.i("getRequestToken RESPONSE=", response == null ? "null"
					: response);
		}
		// Until fetchAccessToken runs, token holds the request token and its secret, not an access
		// token.
		mRequestTokenKey = ((OAuthToken) token).accessToken = OauthParams.parseQuery(
				response).getString("oauth_token");
		mRequestTokenSecret = ((OAuthToken) token).secret = OauthParams
				.parseQuery(response).getString("oauth_token_secret");

		// For a request token abc, the result is the authorize URL followed by ?oauth_token=abc.
		authorizeUrl = (new StringBuilder(TWITTER_AUTHORIZE_URL)).append(
				"?oauth_token=").append(mRequestTokenKey).toString();
		return authorizeUrl;
	}

	/**
	 * 判断是否得到授权
	 */
	@Override
	public boolean isAuthorized() {
		return !(token.accessToken == null || user.uid == null);
	}

	/**
	 * 注销
	 */
	@Override
	public void logout() {
		((OAuthToken) token).accessToken = null;
		((OAuthToken) token).secret = null;
		apiVersion = null;
		((TwitterAccount) user).uid = null;
		((TwitterAccount) user).name = null;
		((TwitterAccount) user).location = null;
		((TwitterAccount) user).avatarUrl = null;
		// Clearing the static credentials affects every client that signs through HttpHelper.
		HttpHelper.credentials = null;
	}

	/**
	 * 授权
	 */
	@Override
	public void setAuthorization(ShareUser u, AccessToken to, String version) {
		// Copies uid, name and avatar into the existing user object rather than replacing it.
		if (u instanceof TwitterAccount) {
			this.user.uid = ((TwitterAccount) u).uid;
			this.user.name = ((TwitterAccount) u).name;
			this.user.avatarUrl = ((TwitterAccount) u).avatarUrl;
		} else {
			throw new IllegalArgumentException(
					"user must be instance of TWITTERUSER");
		}
		if (to instanceof OAuthToken) {
			((OAuthToken) this.token).accessToken = to.accessToken;
			((OAuthToken) this.token).secret = ((OAuthToken) to).secret;
		} else {
			throw new IllegalArgumentException(
					"token must be instance of TWITTERAccessToken");
		}

		// Rebuilding credentials from the restored token lets later signed calls work without
		// repeating the OAuth exchange.
		credentials = new OAuthCredentials(((OAuthToken) token).accessToken,
				((OAuthToken) token).secret);
		HttpHelper.credentials = credentials;
	}

	/**
	 * 发表状态
	 */
	@Override
	public String postStatus(String status) throws UnsupportedEncodingException,
			ErrorsArrayException {
		ArrayList params = new ArrayList();
		String my_updatestatus_url = TWITTER_STATUSES_UPDATE_URL;
		String twit = new String(status.getBytes("UTF-8"), "UTF-8");
		params.add(new NameValuePair("status", twit));
		ArrayList authParams = new ArrayList();
		// The Authorization header is signed over the same URL, parameters and method that request
		// then sends, so these must stay in step.
		authParams.add(new NameValuePair("Authorization",
				buildAuthorization(my_updatestatus_url, params, "POST")));
		authParams.add(new NameValuePair("WWW-Authenticate", "OAuth realm=\""
				+ "users" + "\""));
		String result = request(TWITTER_STATUSES_UPDATE_URL, "POST", params,
				authParams);

		// A null, unparsable or errors-carrying body is raised as ErrorsArrayException holding the
		// raw text, from which getCode reads the first error code.
		if (hasErrors(result)) {
			throw new ErrorsArrayException(result);
		}
		return result;
	}

	/**
	 * 已编码字符串被发表
	 */
	@Override
	public String postStatusEncoded(String text, String status) throws ErrorsArrayException {
		ArrayList params = new ArrayList();
		// The one-argument URLEncoder.encode uses the platform default charset. Text and status
		// are joined with no separator before encoding. This path is signed by
		// HttpHelper.sendSigned instead of buildAuthorization.
		params.add(new NameValuePair("status", URLEncoder.encode(text + status)));
		String response = signedRequest(TWITTER_STATUSES_UPDATE_URL, params,
				"POST");
		if (hasErrors(response)) {
			throw new ErrorsArrayException(response);
		}
		return response;

	}

	/**
	 * 媒体处理
	 */
	@Override
	public String postStatusWithMedia(String status, byte image[],
			String fileName) throws UnsupportedEncodingException {
		ArrayList params = new ArrayList(2);
		params.add(new NameValuePair("status", URLEncoder.encode(status,
				"UTF-8")));
		// oauth_consumer_key is both signed and sent as a form part, and the status is URL-encoded
		// as UTF-8 before signing.
		params.add(new NameValuePair("oauth_consumer_key", appKey));
		ArrayList authParams = new ArrayList();
		String my_updatestatusmedia_url = TWITTER_STATUES_UPLOAD_URL;
		authParams.add(new NameValuePair("Authorization",
				buildAuthorization(my_updatestatusmedia_url, params, "POST")));
		// The image part is named media[], and the response is returned without the error check
		// used by postStatus.
		String response = upload(my_updatestatusmedia_url, params, authParams,
				image, "media[]", fileName);

		return response;
	}

	/**
	 * 当前用户token获取
	 */
	@Override
	public String fetchAccessToken() throws ErrorsArrayException {
		// Here token.accessToken still holds the request token obtained in requestAuthorizationUrl.
		if (debugEnabled) {
			Log.i("TWITTER", (new StringBuilder()).append(token.accessToken).toString());
		}
		String mAccessTokenKey = ((OAuthToken) token).accessToken;
		ArrayList params = new ArrayList();
		params.add(new NameValuePair("oauth_token", mAccessTokenKey));
		// oauthVerifier comes from checkCallback and is null if that step was skipped.
		params.add(new NameValuePair("oauth_verifier", oauthVerifier));
		String response = signedRequest(TWITTER_ACCESS_TOKEN_URL, params,
				"POST");
		String mAccessTokenSecret;
		if (debugEnabled) {
			Log.i("getAccessToken RESPONSE", response);
		}
		mAccessTokenKey = ((OAuthToken) token).accessToken = OauthParams.parseQuery(
				response).getString("oauth_token");
		mAccessTokenSecret = ((OAuthToken) token).secret = OauthParams
				.parseQuery(response).getString("oauth_token_secret");
		if (debugEnabled) {
			Log.i("mAccessTokenKey", mAccessTokenKey);
		}
		if (debugEnabled) {
			Log.i("mAccessTokenSecret", mAccessTokenSecret);
		}

		// Credentials are published to HttpHelper as soon as the access token is known, before the
		// user fields are read.
		credentials = new OAuthCredentials(((OAuthToken) token).accessToken,
				((OAuthToken) token).secret);
		HttpHelper.credentials = credentials;

		String mUserId;
		String mScreenName;
		mUserId = ((TwitterAccount) user).uid = OauthParams.parseQuery(
				response).getString("user_id");
		mScreenName = ((TwitterAccount) user).name = OauthParams
				.parseQuery(response).getString("screen_name");
		if (debugEnabled) {
			Log.i("mUserId", mUserId);
		}
		if (debugEnabled) {
			Log.i("mScreenName", mScreenName);
		}
		mAccessTokenKey = ((OAuthToken) token).accessToken = OauthParams.parseQuery(
				response).getString("oauth_token");
		mAccessTokenSecret = ((OAuthToken) token).secret = OauthParams
				.parseQuery(response).getString("oauth_token_secret");
		// Always returns null; callers read the results from token and user afterward.
		return null;
	}

	private String buildAuthorization(String url, ArrayList params,
			String methodType) {
		// The signer captures appKey and appSecret on first use, so calling setAppKeys later does
		// not change an existing signer.
		if (signer == null) {
			signer = new OAuthSigner(appKey, appSecret);
		}

		String authorization = null;
		if (signer != null) {
			// credentials stays null until setAuthorization or fetchAccessToken assigns it.
			authorization = signer.signRequest(methodType, url, params,
					credentials);
		}
		if (debugEnabled) {
			Log.i(logTag, (new StringBuilder()).append("Authorization is ")
					.append(authorization).toString());
		}
		return authorization;
	}

	@Override
	public boolean checkCallback(String callback) {
		boolean fetchable = false;
		// Matches by prefix, so any redirect starting with callbackUrl counts. The verifier is
		// stored even when the parameter is absent, leaving it null. callback must be non-null.
		if (callback.startsWith(callbackUrl)) {
			oauthVerifier = Uri.parse(callback).getQueryParameter(
					"oauth_verifier");
			fetchable = true;
		}
		return fetchable;
	}

	// 响应为空或无法解析时也视为出错
	private static boolean hasErrors(String result) {
		boolean hasErrors = true;
		if (result != null) {
			try {
				// A parsed object counts as an error only if it has an errors key.
				hasErrors = (new JSONObject(result)).has("errors");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return hasErrors;
	}

	@Override
	public void setAppKeys(String key, String secret) {
		appKey = key;
		appSecret = secret;
	}

}
