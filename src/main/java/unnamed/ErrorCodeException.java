/*
 * Error whose code is the integer error_code field at the top level of the JSON response; the
 * constants give values to compare against getCode.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 以error_code字段给出错误码的异常
 * 
 */
public final class ErrorCodeException extends ApiException {

	public static final int ERROR2001 = 2001;
	public static final int ERROR2002 = 2002;
	public static final int ERROR10400 = 10400;
	public static final int ERROR10401 = 10401;
	public static final int ERROR10402 = 10402;
	public static final int ERROR10512 = 10512;

	public ErrorCodeException(String s) {
		super(s);
	}

	@Override
	public int getCode() {
		// Parse failures are only logged, so -1 is returned until a parse succeeds.
		if (message != null)
			try {
				code = (new JSONObject(message).getInt("error_code"));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		return code;
	}
}
