/*
 * Channel id, name, image url and publish time; toString prints each on its own CRLF-ended line.
 */
package unnamed;

public final class DChannel {

	public String id;
	public String name;
	public String imageUrl;
	public long publishTime = 0;

	@Override
	public final String toString() {
		return "Dchannel id=" + id + "\r\nDchannel name=" + name
				+ "\r\nDchannelImageUrl is" + imageUrl
				+ "\r\nDchannelpublish_time is" + publishTime + "\r\n";
	}

}
