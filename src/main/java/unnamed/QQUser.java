/*
 * Reads a Tencent Weibo user profile from a JSON reply into the inherited ShareUser fields; uid is
 * never set here.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Tencent Weibo user, read from the "data" of api/user/info. */
public class QQUser extends ShareUser {
	public QQUser() {
	}

	public QQUser(String json) {
		parse(json);
	}

	public final void parse(String json) {
		// On bad JSON or a missing "data" object, the stack trace is printed and no field changes.
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			name = data.optString("name", null);
			nickName = data.optString("nick", null);
			avatarUrl = data.optString("head", null);
			description = data.optString("introduction", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
