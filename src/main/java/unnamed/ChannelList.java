/*
 * Titled list of StreamItem entries with display and sign data; order and channelId use -1 for
 * unset.
 */
package unnamed;

import java.util.ArrayList;

public final class ChannelList {

	public String title;
	/**
	 * Starts empty, so streams is non-null after construction.
	 */
	public ArrayList<StreamItem> streams = new ArrayList<StreamItem>();

	public String iconUrl = null;
	public int order = -1;

	public int channelId = -1;
	public String modeText = null;
	public String shareImageUrl = null;
	public String info = null;
	public String recommendInfo = null;
	public SignInfo sign = null;
}
