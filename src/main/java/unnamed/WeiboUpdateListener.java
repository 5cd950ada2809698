package unnamed;

/** Asked before sharing: true when a signed-in client can post now, false when sign-in comes first. */
public interface WeiboUpdateListener {
	/**
	 * false means the caller should start sign-in instead of posting.
	 */
	boolean canShare();
}
