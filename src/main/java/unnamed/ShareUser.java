package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The signed-in user of a social client: platform user id, display name, avatar URL and the
 * loaded avatar.
 */
public class ShareUser {
	public String uid;
	public String name;
	public String nickName;
	public String avatarUrl;
	public String description;
	public Drawable headImage;

	/**
	 * Returns uid exactly as a subclass set it; null until set.
	 */
	public String getId() {
		return uid;
	}
}
