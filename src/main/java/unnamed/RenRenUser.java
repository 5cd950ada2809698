package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** RenRen user, read from users.getInfo (the first entry of its array). */
public class RenRenUser extends ShareUser {
	public RenRenUser() {
	}

	public RenRenUser(String json) {
		parse(json);
	}

	public final void parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// uid is required. Without it parsing stops and name and avatar stay unset.
			uid = obj.getString("uid");
			name = obj.optString("name", null);
			avatarUrl = obj.optString("headurl", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
