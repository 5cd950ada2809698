/*
 * Error whose code sits in a nested object: a message of {"error":{"code":42}} yields 42, while
 * unparsable text leaves the previous code, initially -1.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以code字段给出错误码的异常
 * 
 */
public final class CodeErrorException extends ApiException {
	public static final int ERROR999 = 999;

	public CodeErrorException(String s) {
		super(s);
	}

	@Override
	public int getCode() {
		if (message != null) {
			try {
				code = (new JSONObject(message).getJSONObject("error").getInt("code"));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return code;
	}
}
