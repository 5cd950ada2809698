package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookSharer extends SocialClient {
	/**
	 * Joined with commas into the scope parameter, e.g.
	 * "publish_stream,user_photos,publish_checkins,photo_upload".
	 */
	private static final String[] scopes;

	static {
		scopes = new String[] { "publish_stream", "user_photos",
				"publish_checkins", "photo_upload" };
	}

	public String appKey = "";
	public String appSecret = "";

	public FacebookSharer() {
		// Created up front because isAuthorized, logout and setAuthorization cast and dereference
		// token and user without null checks.
		this.token = new FacebookToken();
		this.user = new FacebookAccount();
	}

	@Override
	public final String requestAuthorizationUrl() throws CodeErrorException {
		// Both keys must be non-empty, although only appKey goes into the URL.
		if ((appKey == null) || (appKey.length() == 0)
				|| (appSecret == null) || (appSecret.length() == 0)) {
			throw new CodeErrorException("Illegal appkey or appsecrect");
		}
		Bundle params = new Bundle();
		if (scopes.length > 0) {
			params.putString("scope", TextUtils.join(",", scopes));
		}
		params.putString("display", "touch");
		// This redirect_uri is the prefix checkCallback matches on, so the two strings must stay
		// equal.
		params.putString("redirect_uri", "fbconnect://success");
		params.putString("type", "user_agent");
		params.putString("client_id", appKey);
		return "https://m.facebook.com/dialog/oauth?"
				+ OauthParams.toQueryString(params);
	}

	@Override
	public final String postStatus(String message)
			throws CodeErrorException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("message", message));
		params.add(new NameValuePair("format", "json"));
		params.add(new NameValuePair("access_token",
				((FacebookToken) this.token).accessToken));
		String response = request("https://graph.facebook.com/feed", "POST",
				params, null);
		// A null reply, a non-JSON reply or JSON with an "error" key all count as failure.
		if (isErrorResponse(response)) {
			throw new CodeErrorException(response);
		}
		return response;
	}

	@Override
	public final boolean checkCallback(String url) {
		boolean ret = false;
		if (url.startsWith("fbconnect://success")) {
			Bundle values = OauthParams.parseUrl(url);
			String error = values.getString("error");
			if (error == null) {
				error = values.getString("error_type");
			}
			if (error == null) {
				((FacebookToken) this.token).accessToken = values
						.getString("access_token");
				String expires = values.getString("expires_in");
				if (expires != null && expires.length() > 0){
					long expires_in_seconds = 0;
					// "0" is stored as 0, the same value logout uses. Any other value turns
					// relative seconds into an absolute time in milliseconds: "3600" at time T
					// gives T + 3,600,000. A non-numeric value makes parseLong throw
					// NumberFormatException out of this method.
					if (expires.equals("0")) {
						expires_in_seconds = 0;
					} else {
						expires_in_seconds = System.currentTimeMillis()
								+ (1000 * Long.parseLong(expires));
					}
					((FacebookToken) this.token).expiresAt = expires_in_seconds;
				}
				// True is returned even when access_token is absent, in which case the stored
				// token becomes null.
				ret = true;
			}
		}
		return ret;
	}

	private static boolean isErrorResponse(String response) {
		boolean ret = true;
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				if (!json.has("error")) {
					ret = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	@Override
	public final String fetchAccessToken() throws CodeErrorException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("fields", "name,picture"));
		params.add(new NameValuePair("format", "json"));
		params.add(new NameValuePair("access_token",
				((FacebookToken) this.token).accessToken));
		String response = request("https://graph.facebook.com/me", "GET",
				params, null);
		if (isErrorResponse(response)) {
			throw new CodeErrorException(response);
		}
		// A new FacebookAccount is built only when user is null; otherwise the existing object is
		// refilled.
		if (this.user == null) {
			this.user = new FacebookAccount(response);
		} else {
			((FacebookAccount) this.user).parse(response);
		}
		return response;
	}

	@Override
	public final boolean isAuthorized() {
		return (((FacebookToken) this.token).accessToken != null)
				&& (((FacebookAccount) this.user).uid != null);
	}

	@Override
	public final void setAuthorization(ShareUser paramShareUser,
			AccessToken paramAccessToken, String paramString) {
		// User fields are copied before the token type is checked, so a wrong token type throws
		// after the user has already been overwritten. A null third argument keeps the current
		// apiVersion.
		if ((paramShareUser instanceof FacebookAccount)) {
			((FacebookAccount) this.user).uid = ((FacebookAccount) paramShareUser).uid;
			((FacebookAccount) this.user).name = ((FacebookAccount) paramShareUser).name;
			((FacebookAccount) this.user).avatarUrl = ((FacebookAccount) paramShareUser).avatarUrl;
			if ((paramAccessToken instanceof FacebookToken)) {
				((FacebookToken) this.token).accessToken = ((FacebookToken) paramAccessToken).accessToken;
				((FacebookToken) this.token).expiresAt = ((FacebookToken) paramAccessToken).expiresAt;
				if (paramString != null) {
					this.apiVersion = paramString;
				}
				return;
			}
			throw new IllegalArgumentException(
					"token must be instance of FacebookAccessToken");
		}
		throw new IllegalArgumentException(
				"user must be instance of FacebookUser");
	}

	@Override
	public final String postStatusEncoded(String message, String url)
			throws CodeErrorException {
		String text = message + url;
		return postStatus(text);
	}

	@Override
	public final String postStatusWithMedia(String message, byte[] data, String fn)
			throws CodeErrorException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("message", message));
		params.add(new NameValuePair("format", "json"));
		// The image bytes go into the list as photo and are also passed to upload as the file part
		// named pic.
		params.add(new NameValuePair("photo", data));
		params.add(new NameValuePair("access_token",
				((FacebookToken) this.token).accessToken));
		String response = upload("https://graph.facebook.com/me/photos",
				params, null, data, "pic", fn);
		if (isErrorResponse(response)) {
			throw new CodeErrorException(response);
		}
		return response;
	}

	@Override
	public final void logout() {
		((FacebookToken) this.token).accessToken = null;
		((FacebookToken) this.token).expiresAt = 0L;
		// Fields are cleared, not the objects replaced, so isAuthorized returns false afterwards
		// while the same instances stay usable.
		this.apiVersion = null;
		((FacebookAccount) this.user).uid = null;
		((FacebookAccount) this.user).name = null;
		((FacebookAccount) this.user).description = null;
		((FacebookAccount) this.user).avatarUrl = null;
	}

	@Override
	public final void setAppKeys(String k, String s) {
		this.appKey = k;
		this.appSecret = s;
	}
}
