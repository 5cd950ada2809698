package unnamed;

import java.util.ArrayList;

public final class ChannelList {

	public String title;
	/**
	 * Starts empty, so items is non-null after construction.
	 */
	public ArrayList items = new ArrayList();

	public String iconUrl = null;
	public int order = -1;
}
