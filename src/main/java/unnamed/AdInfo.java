package unnamed;

public final class AdInfo {
	
	public static final int RAW_DATA_LEN_NUM_OF_BYTES = 8;
	
	/**
	 * A -1 or null value marks a field that is not yet set.
	 */
	public int version = -1;
	public long preroll[] = null;
	public int midroll_interval = -1;

}
