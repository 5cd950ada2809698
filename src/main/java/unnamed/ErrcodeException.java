/*
 * Error whose code is the top-level integer errcode field of a JSON response body; the ERROR
 * constants are values callers can compare getCode against.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以errcode字段给出错误码的异常
 * 
 */
public final class ErrcodeException extends ApiException {

	public static final int ERROR0 = 0;
	public static final int ERROR4 = 4;
	public static final int ERROR5 = 5;
	public static final int ERROR6 = 6;
	public static final int ERROR8 = 8;
	public static final int ERROR9 = 9;
	public static final int ERROR10 = 10;
	public static final int ERROR11 = 11;
	public static final int ERROR12 = 12;
	public static final int ERROR13 = 13;

	public ErrcodeException(String s) {
		super(s);
	}

	@Override
	public int getCode() {
		// A body that lacks errcode or is not JSON is only logged, and the code keeps its last
		// value, -1 if never parsed.
		if (message != null) {
			try {
				code = (new JSONObject(message).getInt("errcode"));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return code;
	}
}
