package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Facebook user, read from graph /me?fields=name,picture. */
public class FacebookAccount extends ShareUser {
	public FacebookAccount() {
	}

	public FacebookAccount(String json) {
		parse(json);
	}

	public final void parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A missing id throws before any field is set; the error is only printed.
			uid = obj.getString("id");
			name = obj.optString("name", null);
			// The picture field is a URL, or {"data":{"url":...}} in newer graph versions.
			JSONObject picture = obj.optJSONObject("picture");
			if (picture != null) {
				// A picture object without "data" throws here, after uid and name are already set.
				avatarUrl = picture.getJSONObject("data").optString("url", null);
			} else {
				avatarUrl = obj.optString("picture", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
