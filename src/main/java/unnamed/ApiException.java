/*
 * Base for API failures that keep the raw response text, from which each subclass parses a numeric
 * error code.
 */
package unnamed;

/**
 * 对系统错误得handle
 * 
 */

public abstract class ApiException extends Exception {
	public String message;// 提示信息
	public int code;// error code

	public ApiException(String s) {
		super(s);
		// init
		message = null;
		code = -1;
		message = s;

	}
	public abstract int getCode();

}
