/*
 * Serializable base record for one video or programme entry: id, EPG name, description, live flag,
 * and start and end times.
 */
package unnamed;

import java.io.Serializable;

public class VideoInfo implements Serializable {

	public String id;
	public String epgName;
	public String desc;
	public boolean live;
	public long startTime;
	public long endTime;
}
