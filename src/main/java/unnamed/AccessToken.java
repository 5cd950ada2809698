package unnamed;

/**
 * The token a social client signs its calls with; the platform types add what their sign-in gives.
 */
public class AccessToken {
	/**
	 * Null until something assigns it.
	 */
	public String accessToken;
}
