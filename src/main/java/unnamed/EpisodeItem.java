/*
 * Adds episode numbering, channel and show ids, start and end text and a recordable flag to the
 * VideoInfo fields.
 */
package unnamed;

public final class EpisodeItem extends VideoInfo {

	/** episode index */
	public int index;

	/** episodes total */
	public int total;

	public String subtitle;

	public int channelId;
	public int showId;
	public String showName;
	public String startText;
	public String endText;
	public boolean recordable;
}
