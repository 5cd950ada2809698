package unnamed;

/**
 * index counts within total episodes.
 */
public final class EpisodeItem extends VideoInfo {

	/** episode index */
	public int index;

	/** episodes total */
	public int total;

	public String subtitle;
}
