/*
 * Implements an authorization-code login and a signed REST API for one social network.
 * requestAuthorizationUrl sends the user to the authorize page, and checkCallback keeps the code
 * from the redirect in authCode. fetchAccessToken trades that code for access and refresh tokens,
 * then loads the profile through users.getInfo. Every API call lists a method name, the access
 * token and the shared format and v pairs, signs that list with appSecret through OauthParams.sign
 * and appends the result as sig. A photo post takes two calls: photos.upload, then shareToFeed
 * shares the new photo with the comment.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RenRenSharer extends SocialClient {
	/**
	 * Set by checkCallback and read only by fetchAccessToken, and only while no access token is
	 * stored.
	 */
	private String authCode;
	public String appKey = "";
	public String appSecret = "";
	private NameValuePair formatParam;
	private NameValuePair versionParam;

	public RenRenSharer() {
		this.token = new RenRenToken();
		this.user = new RenRenUser();
		this.formatParam = new NameValuePair("format", "json");
		// The v=1.0 pair, added to every REST call.
		this.versionParam = new NameValuePair("v", "1.0");
	}

	@Override
	public final String requestAuthorizationUrl() throws ErrorCodeException {
		// appSecret is not in the URL but is needed later for the token exchange and for every
		// signature.
		if ((this.appKey == null) || (this.appKey.length() == 0)
				|| (this.appSecret == null) || (this.appSecret.length() == 0)) {
			throw new ErrorCodeException("Illegal appkey or appsecrect");
		}
		// This redirect_uri must match both the prefix checkCallback tests and the redirect_uri
		// sent in the token exchange.
		return "https://graph.renren.com/oauth/authorize?client_id="
				+ this.appKey
				+ "&scope=status_update,publish_share,read_user_status,photo_upload&response_type=code&display=touch&x_renew=true&redirect_uri=http://graph.renren.com/oauth/login_success.html";
	}

	@Override
	public final String postStatus(String status) throws ErrorCodeException {
		ArrayList<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
		localArrayList.add(new NameValuePair("method", "status.set"));
		localArrayList.add(new NameValuePair("status", status));
		localArrayList.add(new NameValuePair("access_token",
				((RenRenToken) this.token).accessToken));
		localArrayList.add(this.formatParam);
		localArrayList.add(this.versionParam);
		// The signature covers every parameter added so far; sig is appended afterwards, so it is
		// not part of what is signed.
		String sig = OauthParams.sign(localArrayList, this.appSecret);

		localArrayList.add(new NameValuePair("sig", sig));
		String response = request("https://api.renren.com/restserver.do", "POST",
				localArrayList, null);
		if (isErrorResponse(response)) {
			throw new ErrorCodeException(response);
		}
		return response;
	}

	@Override
	public final boolean checkCallback(String url) {
		boolean ret = false;
		// Any URL on the success page returns true, even one with no code; authCode is then set to
		// null.
		if (url.startsWith("http://graph.renren.com/oauth/login_success.html")) {
			Uri localUri = Uri.parse(url);
			this.authCode = localUri.getQueryParameter("code");
			ret = true;
		}
		return ret;
	}

	private static boolean isErrorResponse(String response) {
		boolean isError = true;
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				// A reply is an error if it is null, fails to parse as a JSON object (a top-level
				// array included), or has error_code or error_msg.
				isError = false;
				if (json.has("error_code")
						|| json.has("error_msg")) {
					isError = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isError;
	}

	@Override
	public final String fetchAccessToken() throws ErrorCodeException {
		ArrayList<NameValuePair> params;
		// The code exchange runs only while no access token is stored; once one is stored, calls
		// go straight to users.getInfo.
		if (this.token.accessToken == null) {
			params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("grant_type", "authorization_code"));
			params.add(new NameValuePair("code", this.authCode));
			params.add(new NameValuePair("client_id", this.appKey));
			params.add(new NameValuePair("client_secret", this.appSecret));
			params.add(new NameValuePair("redirect_uri",
					"http://graph.renren.com/oauth/login_success.html"));
			String response = request("https://graph.renren.com/oauth/token",
					"POST", params, null);
			// The token reply is not run through isErrorResponse. A JSON problem is only logged,
			// and the method still goes on to the profile call with whatever token is stored.
			try {
				JSONObject json = new JSONObject(response);
				((RenRenToken) this.token).accessToken = json.getString("access_token");
				((RenRenToken) this.token).refreshToken = json.getString("refresh_token");
				RenRenToken localRenRenToken = (RenRenToken) this.token;
				// expires_in is seconds from now, and 1000L keeps the product in long arithmetic.
				// For example, 2592000 gives now + 2,592,000,000 ms, which is beyond int range.
				localRenRenToken.expiresAt = (System.currentTimeMillis() + 1000L
						* json.getInt("expires_in"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("method", "users.getInfo"));
		params.add(new NameValuePair("access_token", this.token.accessToken));
		params.add(this.formatParam);
		params.add(this.versionParam);

		String sig = OauthParams.sign(params, this.appSecret);
		params.add(new NameValuePair("sig", sig));
		String ret = request("https://api.renren.com/restserver.do", "POST",
				params, null);
		try {
			// An array reply is unwrapped to its first object so that isErrorResponse and parse
			// get an object. An empty array stays "[]" and is then rejected as an error.
			if (ret.startsWith("[")) {
				JSONArray array = new JSONArray(ret);
				if (array.length() > 0) {
					JSONObject json = array.getJSONObject(0);
					ret = json.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isErrorResponse(ret)) {
			throw new ErrorCodeException(ret);
		}
		if (this.user == null) {
			this.user = new RenRenUser(ret);
		} else {
			((RenRenUser) this.user).parse(ret);
		}
		return ret;
	}

	@Override
	public final boolean isAuthorized() {
		return (this.token.accessToken != null) && (this.user.uid != null);
	}

	@Override
	public final void setAuthorization(ShareUser paramShareUser,
			AccessToken paramAccessToken, String paramString) {
		// The user type is checked first, and a wrong token type throws after the user fields are
		// copied. The refresh token and expiry are copied along with the access token.
		if ((paramShareUser instanceof RenRenUser)) {
			((RenRenUser) this.user).uid = ((RenRenUser) paramShareUser).uid;
			((RenRenUser) this.user).name = ((RenRenUser) paramShareUser).name;
			((RenRenUser) this.user).avatarUrl = ((RenRenUser) paramShareUser).avatarUrl;
			if ((paramAccessToken instanceof RenRenToken)) {
				((RenRenToken) this.token).accessToken = ((RenRenToken) paramAccessToken).accessToken;
				((RenRenToken) this.token).expiresAt = ((RenRenToken) paramAccessToken).expiresAt;
				((RenRenToken) this.token).refreshToken = ((RenRenToken) paramAccessToken).refreshToken;
				if (paramString != null) {
					this.apiVersion = paramString;
				}
				return;
			}
			throw new IllegalArgumentException(
					"token must be instance of RenRenAccessToken");
		}
		throw new IllegalArgumentException(
				"user must be instance of RenRenUser");
	}

	@Override
	public final String postStatusEncoded(String comment, String url)
			throws ErrorCodeException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("method", "share.share"));
		params.add(new NameValuePair("comment", comment));
		// Shares the comment and url through share.share, using type 10 where shareToFeed uses 2.
		params.add(new NameValuePair("type", 10));
		params.add(new NameValuePair("url", url));
		params.add(new NameValuePair("access_token",
				((RenRenToken) this.token).accessToken));
		params.add(this.formatParam);
		params.add(this.versionParam);
		String signature = OauthParams.sign(params, this.appSecret);
		params.add(new NameValuePair("sig", signature));
		String response = request("https://api.renren.com/restserver.do", "POST",
				params, null);
		if (isErrorResponse(response)) {
			throw new ErrorCodeException(response);
		}
		return response;
	}

	@Override
	public final String postStatusWithMedia(String comment, byte[] data, String fn)
			throws ErrorCodeException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("method", "photos.upload"));
		params.add(new NameValuePair("access_token",
				((RenRenToken) this.token).accessToken));
		params.add(this.formatParam);
		params.add(this.versionParam);
		// Only method, token, format and v are signed. The image goes to upload as the upload file
		// part, and the comment is not sent with it.
		String signature = OauthParams.sign(params, this.appSecret);
		params.add(new NameValuePair("sig", signature));
		String response = upload("https://api.renren.com/restserver.do", params,
				null, data, "upload", fn);
		if (isErrorResponse(response)) {
			throw new ErrorCodeException(response);
		}
		// The upload reply has already passed isErrorResponse, so it is non-null here and the
		// follow-up share is always sent.
		return shareToFeed(response, comment);
	}

	/**
	 * Clears all three token fields in place. authCode keeps its value, but fetchAccessToken reads
	 * it only while accessToken is null.
	 */
	@Override
	public final void logout() {
		((RenRenToken) this.token).accessToken = null;
		((RenRenToken) this.token).refreshToken = null;
		((RenRenToken) this.token).expiresAt = 0L;
		this.apiVersion = null;
		((RenRenUser) this.user).uid = null;
		((RenRenUser) this.user).name = null;
		((RenRenUser) this.user).description = null;
		((RenRenUser) this.user).avatarUrl = null;
	}

	/**
	 * Reads uid and pid from the upload reply and shares that photo with the comment through
	 * share.share. Returns the share reply, not the upload reply, and throws ErrorCodeException if
	 * the share is rejected.
	 */
	private String shareToFeed(String response, String comment)
			throws ErrorCodeException {
		if (response != null) {
			int uid = 0;
			long id = 0L;
			try {
				JSONObject json = new JSONObject(response);
				uid = json.getInt("uid");
				id = json.getLong("pid");
			} catch (JSONException e) {
				// Any field not read before the failure keeps its default 0 and is sent as "0" in
				// user_id or ugc_id.
				e.printStackTrace();
			}
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new NameValuePair("method", "share.share"));
			params.add(new NameValuePair("type", 2));
			params.add(new NameValuePair("comment", comment));
			params.add(new NameValuePair("user_id", "" + uid));
			params.add(new NameValuePair("ugc_id", "" + id));
			params.add(new NameValuePair("access_token",
					((RenRenToken) this.token).accessToken));
			params.add(this.formatParam);
			params.add(this.versionParam);
			String signature = OauthParams.sign(params, this.appSecret);
			params.add(new NameValuePair("sig", signature));
			response = request("https://api.renren.com/restserver.do", "POST",
					params, null);
			if (isErrorResponse(response)) {
				throw new ErrorCodeException(response);
			}
		}
		return response;
	}

	@Override
	public final void setAppKeys(String k, String s) {
		this.appKey = k;
		this.appSecret = s;
	}
}
