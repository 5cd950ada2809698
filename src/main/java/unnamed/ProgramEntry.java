package unnamed;

import java.io.Serializable;

/**
 * Links a VideoInfo to its ChannelInfo; both start as null.
 */
public final class ProgramEntry implements Serializable{

	public VideoInfo source;
	
	public ChannelInfo info;
	
	/* refers to user's current position */
	public int position = -1;
}
