/*
 * Holds a channel queued for later selector re-registration, with interest set to reading at
 * construction.
 */
package unnamed;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public final class PendingRegistration
{
	public PendingRegistration( SocketChannel channel )
	{
		this.channel = channel;
		interestOps = SelectionKey.OP_READ;
	}

	public SocketChannel channel;
	public int interestOps;
}
