package unnamed;

/**
 * Limits of one cache directory: total bytes, file age in milliseconds and file count.
 */
final class CacheLimit {
	/**
	 * The fields are final, so changing a limit means building a new CacheLimit.
	 */
	final long maxSize;
	final long maxAge;
	final long maxCount;

	CacheLimit(long maxSize, long maxAge, long maxCount) {
		this.maxSize = maxSize;
		this.maxAge = maxAge;
		this.maxCount = maxCount;
	}
}
