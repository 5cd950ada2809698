/*
 * Error for responses that list failures in an errors array; only the first entry's code is used,
 * so {"errors":[{"code":187}]} yields 187, matching REPEATE.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从errors数组读取错误码的异常
 * 
 */
public final class ErrorsArrayException extends ApiException {
	
	public static final int REPEATE = 187;

	public ErrorsArrayException(String s) {
		super(s);
	}

	@Override
	public int getCode() {
		if (message != null) {
			try {
				JSONObject obj = new JSONObject(message);
				JSONArray errors = obj.optJSONArray("errors");
				if (errors != null) {
					JSONObject jobj1;
					// An empty array makes getJSONObject(0) throw JSONException, which is caught,
					// leaving the code unchanged; an entry without a code is skipped.
					if ((jobj1 = errors.getJSONObject(0)) != null
							&& jobj1.has("code"))
						code = jobj1.getInt("code");
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
		return code;
	}
}
