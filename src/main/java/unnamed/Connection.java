package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * Per-server connection state. For HTTPS it also holds the SSL socket layered over the channel;
 * once that exists, closing it closes the channel too.
 */
final class Connection
{
	public SocketChannel channel = null;
	public InetSocketAddress address = null;

	boolean secure = false;
	boolean handshakeDone = false;
	SSLSocket sslSocket = null;

	public Connection( SocketChannel paramChannel, InetSocketAddress paramAddress, boolean sec )
	{
		channel = paramChannel;
		address = paramAddress;
		secure = sec;
	}

	/**
	 * Runs the SSL handshake once per connection. After that it sets a 1 ms read timeout, so later
	 * blocking reads return quickly with SocketTimeoutException.
	 */
	public final void handshake()
	  throws SocketException, SSLException
	{
		// First run, perform SSL handshake
		if( handshakeDone == false )
		{
			// Time out the handshake after 5 seconds
			sslSocket.setSoTimeout( 5000 );
			// Run the handshake (with a timeout) and ensure we actually have a connection
			SSLSession session = sslSocket.getSession();

			// An empty session id means no session was negotiated. In server mode this returns
			// without setting handshakeDone, so the next call tries again.
			if( session.getId() == null || session.getId().length == 0 )
			{
				// Handshake failed, or we in fact aren't even talking SSL to begin with
				if( sslSocket.getUseClientMode() == true )
				{
					// Only throw the exception if we're acting as the client!
					throw new SSLException( "SSL session handshake failed (is the server SSL enabled?)" );
				}
				return;
			}
			else // handshake success
			{
				handshakeDone = true;
			}
		}

		// Don't block on read() operations
		sslSocket.setSoTimeout( 1 );
	}

	public final void close()
	{
		// Close the channel
		if( channel != null )
		{
			try
			{
				// The SSL socket is created with autoClose, so closing it also closes the channel;
				// only one of the two is closed.
				if( secure == true && sslSocket != null )
				{
					sslSocket.close();
				}
				else
				{
					channel.close();
				}
			}
			catch( IOException ex )
			{
				ex.printStackTrace();
			}
			channel = null;
			sslSocket = null;
		}

		// Forget the server address
		if( address != null )
		{
			address = null;
		}

		secure = false;
		handshakeDone = false;
	}
}
