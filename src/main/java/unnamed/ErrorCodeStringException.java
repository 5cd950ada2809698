/*
 * Error for responses that carry error_code as text; getCode reads it as a string and converts it,
 * so {"error_code":"21315"} yields 21315.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * error_code以字符串给出的异常
 * 
 */
public final class ErrorCodeStringException extends ApiException {

	public static final int ERROR20012 = 20012;
	public static final int ERROR20016 = 20016;
	public static final int ERROR20017 = 20017;
	public static final int ERROR20019 = 20019;
	public static final int ERROR20111 = 20111;
	public static final int ERROR20319 = 21319;
	public static final int ERROR20506 = 20506;
	public static final int ERROR21315 = 21315;
	public static final int ERROR21316 = 21316;
	public static final int ERROR21317 = 21317;
	public static final int ERROR21325 = 21325;
	public static final int ERROR21327 = 21327;
	public static final int ERROR21332 = 21332;

	public ErrorCodeStringException(String s) {
		super(s);
	}

	@Override
	public int getCode() {
		if (message != null) {
			try {
				String code_string = (new JSONObject(message))
						.getString("error_code");
				// An empty string skips parsing and keeps the previous code. Text that is not a
				// decimal integer throws NumberFormatException, which is caught and logged like a
				// JSON failure, also leaving the code unchanged.
				if (code_string != null && code_string.length() > 0) {
					code = Integer.parseInt(code_string);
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
