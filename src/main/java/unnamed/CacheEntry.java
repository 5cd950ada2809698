/*
 * New entries start with no expiry or deadline, last accessed at the given time.
 */
package unnamed;

public final class CacheEntry {

	String key;
	long deadline;
	long expiryTime;
	long lastAccessTime;

	public CacheEntry(long now) {
		expiryTime = Long.MAX_VALUE;
		lastAccessTime = now;
		deadline = Long.MAX_VALUE;
	}
}
