package unnamed;

import java.io.Serializable;

/**
 * A play sign (ticket) for one channel, as issued by getVideoTickets and kept in CacheStore's signs
 * table: expiry is in epoch seconds, type is the licence (app id) it was issued for.
 */
public final class SignInfo implements Serializable {

	public String sign;
	/**
	 * Epoch seconds: compare with System.currentTimeMillis() / 1000.
	 */
	public long expiry;
	public int channelId;
	public int type;
	public String channelName;
}
