/*
 * Reads a Sina Weibo user profile from JSON into the inherited ShareUser fields, preferring idstr
 * over id for uid.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Sina Weibo user, read from users/show.json. */
public class SinaAccount extends ShareUser {
	public SinaAccount() {
	}

	public SinaAccount(String json) {
		parse(json);
	}

	public final void parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// If both ids are missing this throws before any other field is set.
			uid = obj.has("idstr") ? obj.getString("idstr") : obj.getString("id");
			name = obj.optString("screen_name", null);
			nickName = obj.optString("name", null);
			avatarUrl = obj.optString("profile_image_url", null);
			description = obj.optString("description", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
