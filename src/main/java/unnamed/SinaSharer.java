/*
 * Handles login and posting for a microblog service whose login runs through a portal page and
 * whose API calls carry an OAuth2 Authorization header. requestAuthorizationUrl picks the portal
 * address by the configured region. checkCallback stores the portal's third_id, user_id and token,
 * and fetchAccessToken uses that third_id to load the profile. Posting methods send the status
 * text with that header and turn rejected replies into ErrorCodeStringException.
 */
package unnamed;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class SinaSharer extends SocialClient {
	/**
	 * Set only by checkCallback and sent as the uid of fetchAccessToken, so it stays null after
	 * setAuthorization alone.
	 */
	private String thirdId;
	public String appKey = "";
	public String appSecret = "";

	public SinaSharer() {
		this.token = new SinaToken();
		this.user = new SinaAccount();
	}

	@Override
	public final String requestAuthorizationUrl()
			throws ErrorCodeStringException {
		String ret = "";
		if ((appKey != null) && (appKey.length() != 0) && (appSecret != null)
				&& (appSecret.length() != 0)) {
			// Region 0 uses a second portal host and takes the app key from the player config, not
			// from this.appKey. Any other region gets the fixed login page with version=2.
			if (PlayerEnvironment.getConfig().region != 0) {
				ret = "https://passport.portal.example/thirdlogin.php?usertype=1&version=2&callback=https://passport.portal.example/blank.html";
			} else {
				ret = "https://passportus.portal.example/thirdlogin.php?app_key="
						+ PlayerEnvironment.getConfig().appKey + "&weibo=sina";
			}
		} else {
			throw new ErrorCodeStringException("Illegal appkey or appsecrect");
		}
		return ret;
	}

	@Override
	public final String postStatus(String paramString)
			throws UnsupportedEncodingException, ErrorCodeStringException {
		String msg = new String(paramString.getBytes("UTF-8"), "UTF-8");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("status", msg));
		ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
		// The header value is "OAuth2 " followed by the raw token.
		headerList.add(new NameValuePair("Authorization", "OAuth2 "
				+ ((SinaToken) this.token).accessToken));
		String response = request(
				"https://api.weibo.com/2/statuses/update.json", "POST",
				params, headerList);
		if (isErrorResponse(response)) {
			throw new ErrorCodeStringException(response);
		}
		return response;
	}

	@Override
	public final boolean checkCallback(String paramString) {
		boolean ret = false;
		if (paramString != null) {
			// All three checks must hold; version=2 matches the parameter in the login URL built
			// for non-zero regions.
			if (paramString.startsWith("https://passport.portal.example/blank.html")
					&& paramString.contains("user_id")
					&& paramString.contains("version=2")) {
				Uri localUri = Uri.parse(paramString);
				String str = localUri.getQueryParameter("user_type");
				// Only user_type 1 or 3 is accepted; any other value returns false and stores
				// nothing.
				if ((str.equals("1")) || (str.equals("3"))) {
					this.thirdId = localUri.getQueryParameter("third_id");
					this.apiVersion = localUri.getQueryParameter("user_id");
					((SinaToken) this.token).accessToken = localUri
							.getQueryParameter("oauth_token");
					ret = true;
				}
			}
		}
		return ret;
	}

	private static boolean isErrorResponse(String response) {
		boolean isError = true;
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response);
				isError = false;
				// Null text, text that is not a JSON object, or an object with error or error_code
				// counts as failure.
				if (json.has("error") || json.has("error_code")) {
					isError = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isError;
	}

	@Override
	public final String fetchAccessToken() throws ErrorCodeStringException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("uid", this.thirdId));
		ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
		headerList.add(new NameValuePair("Authorization", "OAuth2 "
				+ ((SinaToken) this.token).accessToken));
		String response = request(
				"https://api.weibo.com/2/users/show.json", "GET", params,
				headerList);
		if (isErrorResponse(response)) {
			throw new ErrorCodeStringException(response);
		}
		if (this.user == null) {
			this.user = new SinaAccount(response);
		} else {
			((SinaAccount) this.user).parse(response);
		}
		return response;
	}

	@Override
	public final boolean isAuthorized() {
		return (this.user.uid != null) && (this.token.accessToken != null);
	}

	@Override
	public final void setAuthorization(ShareUser paramShareUser,
			AccessToken paramAccessToken, String paramString) {
		if ((paramShareUser instanceof SinaAccount)) {
			this.user.uid = ((SinaAccount) paramShareUser).uid;
			this.user.name = ((SinaAccount) paramShareUser).name;
			this.user.avatarUrl = ((SinaAccount) paramShareUser).avatarUrl;
			if ((paramAccessToken instanceof SinaToken)) {
				// Only the access token is copied; thirdId is left unchanged.
				this.token.accessToken = paramAccessToken.accessToken;
				if (paramString != null) {
					this.apiVersion = paramString;
				}
				return;
			}
			throw new IllegalArgumentException(
					"token must be instance of SinaAccessToken");
		}
		throw new IllegalArgumentException("user must be instance of SinaUser");
	}

	@Override
	public final String postStatusEncoded(String message, String url)
			throws UnsupportedEncodingException, ErrorCodeStringException {
		String text = message + " " + url;
		return postStatus(text);
	}

	@Override
	public final String postStatusWithMedia(String message, byte[] data, String fn)
			throws UnsupportedEncodingException, ErrorCodeStringException {
		String msg = new String(message.getBytes("UTF-8"), "UTF-8");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("status", msg));
		ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();
		headerList.add(new NameValuePair("Authorization", "OAuth2 "
				+ ((SinaToken) this.token).accessToken));
		String response = upload(
				"https://api.weibo.com/2/statuses/upload.json", params,
				headerList, data, "pic", fn);
		if (isErrorResponse(response)) {
			throw new ErrorCodeStringException(response);
		}
		return response;
	}

	public final String fetchSmsNumber() {
		// Sends no parameters or headers, and unlike the other calls returns the reply without an
		// isErrorResponse check.
		return request(
				"http://api.weibo.cn/interface/f/ttt/v3/getwmsmsnum.php?wm=YOUR_WM_CODE",
				"GET", null, null);
	}

	@Override
	public final void logout() {
		// Clears the token, apiVersion and profile fields in place; thirdId keeps its value.
		this.token.accessToken = null;
		this.apiVersion = null;
		((SinaAccount) this.user).uid = null;
		((SinaAccount) this.user).name = null;
		((SinaAccount) this.user).description = null;
		((SinaAccount) this.user).avatarUrl = null;
	}

	@Override
	public final void setAppKeys(String k, String s) {
		this.appKey = k;
		this.appSecret = s;
	}
}
