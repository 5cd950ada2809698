/*
 * Checked exception carrying a message, with int constants for request result codes.
 */
package unnamed;

public final class AdException extends Exception {
	public static final int ERRORCODE_SUCCESS           	= 0;
	public static final int ERRORCODE_REQUESTFAIL       	= -1;
	public static final int ERRORCODE_NOINTERFACE	        = 50;
	public static final int ERRORCODE_NODATA				= 102;
	private String errorMessage;

	public AdException(String msg){
		super(msg);
		this.errorMessage = msg;
	}
}
