package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Downloader thread that runs queued GET requests one at a time through the state machine in
 * tick(). Connections are kept per server address and reused. Each complete body, gunzipped if
 * needed, goes to every listener.
 */
public final class HttpDownloader extends Thread
{
	private ArrayList listeners;
	private final byte[] statusOkBytes = { 50, 48, 48, 32, 79, 75 };
	private final byte[] contentEncodingHeader = { 67, 111, 110, 116, 101, 110, 116, 45, 69, 110, 99, 111, 100, 105, 110, 103 };
	private final byte[] gzipBytes = { 103, 122, 105, 112 };
	private final byte[] contentLengthHeader = { 67, 111, 110, 116, 101, 110, 116, 45, 76, 101, 110, 103, 116, 104, 58, 32 };
	private final byte[] crlfBytes = { 13, 10 };
	private final byte[] headerEndBytes = { 13, 10, 13, 10 };
	private int maxBufferSize;
	private ByteBuffer responseBuffer;
	private ByteBuffer readBuffer;
	private long idleTimeoutMs;
	private long lastActivityTime;
	private long requestTimeoutMs;
	private long requestStartTime;
	private Selector selector;
	private Vector connections;
	private volatile Vector pendingRequests;
	private Object queueLock;
	private String currentUrl;
	private int currentRequestId;
	private int currentRequestTag;
	private SocketChannel currentChannel;
	private int contentLength;
	private int gzipped;
	private int bodyOffset;
	private int bytesReceived;
	private List pendingRegistrations;
	private volatile boolean running;
	private volatile boolean paused;

	private int state;
	private Object listenersLock;

	public HttpDownloader()
	{
		// 2 MB cap. The response buffer has this fixed size, and a larger raw or decoded body is
		// dropped.
		maxBufferSize = 2097152;
		responseBuffer = null;
		// A single socket read returns at most 32 KB.
		readBuffer = ByteBuffer.allocate( 32768 );
		idleTimeoutMs = 30000;
		lastActivityTime = 0;
		requestTimeoutMs = 40000;
		requestStartTime = 0;
		selector = null;
		connections = null;
		pendingRequests = null;
		queueLock = new Object();
		currentUrl = null;
		currentRequestId = -1;
		currentRequestTag = -1;
		currentChannel = null;
		contentLength = 0;
		gzipped = 0;
		bodyOffset = 0;
		bytesReceived = 0;

		pendingRegistrations = new LinkedList();
		running = false;
		paused = false;
		state = 0;
		listenersLock = new Object();

		try
		{
			// Makes name lookups prefer IPv4. It only takes effect if set before the address
			// classes first read it.
			System.setProperty( "java.net.preferIPv6Addresses", "false" );
			selector = Selector.open();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			// On failure the queue stays null, so enqueue() always returns -1.
			return;
		}
		connections = new Vector( 2, 2 );

		synchronized( queueLock )
		{
			pendingRequests = new Vector( 16, 8 );
		}
		responseBuffer = ByteBuffer.allocate( maxBufferSize );
	}

	public final int startDownloader()
	{
		running = true;
		this.start();

		return 0;
	}

	/**
	 * Pausing drops every queued request. A request already in progress keeps running, but
	 * readBody() will not deliver its body.
	 */
	public final void setPaused( boolean value )
	{
		paused = value;

		if( paused )
		{
			synchronized( queueLock )
			{
				if( pendingRequests != null )
				{
					pendingRequests.clear();
				}
			}
		}
	}

	/**
	 * Called from another thread. Closing the selector wakes a blocked select, and the interrupt
	 * wakes the sleep in run().
	 */
	public final void shutdown()
	{
		running = false;
		this.interrupt();

		try
		{
			selector.close();
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		selector = null;

		closeAllConnections();
		connections = null;

		synchronized( queueLock )
		{
			if( pendingRequests != null )
			{
				pendingRequests.clear();
			}
			pendingRequests = null;
		}

		currentUrl = null;
		currentChannel = null;

		responseBuffer = null;

		synchronized( listenersLock )
		{
			if( listeners != null )
			{
				listeners.clear();
				listeners = null;
			}
		}
	}

	/**
	 * Returns the queue length after adding, or -1 after shutdown or a failed construction.
	 * Enqueueing also unpauses the downloader.
	 */
	public final int enqueue( String paramURL, int paramId, int paramTag )
	{
		int ret = -1;

		synchronized( queueLock )
		{
			if( pendingRequests != null )
			{
				setPaused( false );

				pendingRequests.add( new RequestTask( paramURL, paramId, paramTag ) );
				ret = pendingRequests.size();
			}
		}

		return ret;
	}

	public final void run()
	{
		int sleepTime = 50;

		while( running )
		{
			try
			{
				boolean didWork = tick();

				if( !didWork )
				{
					Thread.sleep( sleepTime );
				}
			}
			catch( Exception ex )
			{}
		}
	}

	// this main state machine is running on the downloader thread
	private boolean tick()
	{
		// Returns true when the next tick should run at once instead of sleeping 50 ms.
		boolean workDone = false;

		// handle timeout of the current request (after 40 seconds)
		if( requestStartTime > 0 && currentUrl != null )
		{
			// A timed-out request goes to the back of the queue with tag -1, so it is retried
			// after the others.
			if( ( System.currentTimeMillis() - requestStartTime ) > requestTimeoutMs )
			{
				// make sure no data is received from this point on
				closeAllConnections();

				synchronized( queueLock )
				{
					if( pendingRequests != null )
					{
						// Enqueue this request again so we don't lose the data
						pendingRequests.add( new RequestTask( currentUrl, currentRequestId ) ); // default tag
					}
				}

				requestStartTime = 0;
				currentUrl = null;
				currentRequestId = -1;
				currentRequestTag = -1;
			}
		}

		// check for connection timeouts here (after 30 seconds of inactivity)
		if( lastActivityTime > 0 )
		{
			// lastActivityTime is only refreshed while a request is current. This therefore closes
			// kept-alive connections 30 s after the last request activity.
			if( ( System.currentTimeMillis() - lastActivityTime ) > idleTimeoutMs )
			{
				closeAllConnections();
				lastActivityTime = 0;
				currentUrl = null;
				currentRequestId = -1;
				currentRequestTag = -1;
			}
		}

		// don't start the next request if the download thread is paused and there's no pending request.
		if( paused && currentUrl == null )
		{
			return false;
		}

		// check if a request in the pending queue can be taken
		if( currentUrl == null )
		{
			synchronized( queueLock )
			{
				if( pendingRequests != null && pendingRequests.size() > 0 )
				{
					// get the oldest request to be next
					currentUrl = ( (RequestTask)pendingRequests.get( 0 ) ).url;
					currentRequestId = ( (RequestTask)pendingRequests.get( 0 ) ).requestId;
					currentRequestTag = ( (RequestTask)pendingRequests.get( 0 ) ).requestTag;
					pendingRequests.remove( 0 );

					// Every new request starts in state 0, even when a connection will be reused.
					state = 0;
					requestStartTime = System.currentTimeMillis();
				}
			}
		}

		// State machine that drives downloading
		int numKeys = selectAndDispatch( 50 );

		if( numKeys < 0 )
		{
			return false; // select() error
		}
		else if( currentUrl == null )
		{
			return false;
		}

		lastActivityTime = System.currentTimeMillis();

		// States: 0 new, 1 connect, 2 wait for connect, 3 send, 4 header, 5 body. Only
		// selectAndDispatch moves 2 to 3.
		switch( state )
		{
			case 0:
				// state 0: setting up a new connection
				state = 1;
				workDone = true;
				break;

			case 1:
				// state 1: connecting (or re-using an existing connection)
				{
					int rc = openConnection();

					if( rc == 0 ) // not yet connected
					{
						state = 2;
						workDone = false;
					}
					else if( rc == 1 ) // connected
					{
						state = 3;
						workDone = true;
					}
					else
					{
						// A request with a bad URL or a failed open is dropped without a retry or
						// a callback.
						currentChannel = null;
						state = 0;
						currentUrl = null;
						workDone = false;
					}
				}
				break;

			// If the connect never completes, the 40 s request timeout re-queues the request.
			case 2:
				// state 2: waiting for connection
				workDone = false;
				break;

			case 3:
				// state 3: sending HTTP GET request
				int sendStatus = sendRequest();

				if( sendStatus == 0 )
				{
					state = 4;
				}
				else
				{
					state = 0;
					currentUrl = null;
					currentRequestId = -1;
					currentRequestTag = -1;
				}

				workDone = true;
				break;

			case 4:
				// state 4: waiting for the HTTP response header
				int rc = parseResponseHeader();

				if( rc == 0 ) // header received
				{
					state = 5;
					workDone = true;
				}
				else if( rc > 0 ) // got not all data yet
				{
					workDone = false;
				}
				else
				{
					state = 0;
					currentUrl = null;
					currentRequestId = -1;
					currentRequestTag = -1;
					workDone = true;
				}
				break;

			case 5:
				// state 5: reading the body data
				int readStatus = readBody();

				// readStatus 1 means the body is still incomplete; the request stays current.
				if( readStatus == 0 )
				{
					state = 0;
					currentUrl = null;
					currentRequestId = -1;
					currentRequestTag = -1;
					requestStartTime = 0;
				}

				// New IO means more data may be waiting, so poll again without sleeping.
				workDone = ( numKeys > 0 );
				break;

			default:;
				state = 0;
				workDone = false;
				break;
		}

		return workDone;
	}

	// closes and forgets all open connections
	private void closeAllConnections()
	{
		if( connections != null )
		{
			for( int i = 0; i < connections.size(); i++ )
			{
				( (Connection)connections.get( i ) ).close();
			}
			connections.clear();
		}
	}

	// internal byte[] indexOf(), to search a pattern within the byte-encoded HTTP response
	private static int indexOfBytes( ByteBuffer buffer, int end, int offset, byte[] pattern )
	{
		int pattlen = pattern.length;
		byte[] bytes = buffer.array();

		for( int i = offset; i < ( end - pattlen ); i++ )
		{
			boolean foundPattern = true;
			int j = 0;

			for( j = 0; j < pattlen; j++ )
			{
				if( bytes[i + j] != pattern[j] )
				{
					foundPattern = false;
					break;
				}
			}

			if( foundPattern )
			{
				return i;
			}
		}

		return -1;
	}

	// returns 0 (success) or 1 (this func needs to be called again to resolve this state)
	// or negative values (general error) which should trigger a reconnect
	private int parseResponseHeader()
	{
		// Rescans the whole response from the start on each call as data grows. Errors: -2 status
		// pattern missing, -3 no length header, -4 length line unterminated, -5 unparsable, -7
		// length <= 0.
		int rc = 1; // need to start the function again

		// wait until more than 16 bytes have arrived
		if( bytesReceived > 16 )
		{
			// status 200 OK required ?
			int offset = indexOfBytes( responseBuffer, bytesReceived, 0, statusOkBytes );

			if( offset < 0 )
			{
				rc = -2; // status is not 200
			}
			else
			{
				// Find the Content-Length field
				offset = indexOfBytes( responseBuffer, bytesReceived, 0, contentLengthHeader );

				if( offset < 0 )
				{
					rc = -3;
				}
				else
				{
					offset += contentLengthHeader.length;

					// Find the end of the content-length line (CRLF)
					int offsetTemp = indexOfBytes( responseBuffer, bytesReceived, offset, crlfBytes );

					if( offsetTemp < 0 )
					{
						rc = -4;
					}
					else
					{
						// Get the content-length
						ByteBuffer byteBuffer = ByteBuffer.allocate( ( ( offsetTemp - offset ) / 4 + 1 ) * 4 );
						int i = offset;

						while( i < offsetTemp )
						{
							byteBuffer.put( responseBuffer.get( i ) );
							i++;
						}

						byteBuffer.flip();
						contentLength = 0;
						bodyOffset = 0;

						try
						{
							byte[] contentLengthBytes = byteBuffer.array();
							String contentLengthString = new String( contentLengthBytes, "US-ASCII" );
							contentLength = Integer.parseInt( contentLengthString.trim() );
						}
						catch( Exception ex )
						{
							ex.printStackTrace();
							return -5;
						}

						if( contentLength <= 0 )
						{
							rc = -7;
						}
						else
						{
							// Find the header end, the body's data offset
							offset = indexOfBytes( responseBuffer, bytesReceived, offsetTemp, headerEndBytes );

							if( offset < 0 )
							{
								rc = 1; // data header not yet received
							}
							else
							{
								bodyOffset = offset + headerEndBytes.length;
								gzipped = 0;
								// check if we need to ungzip the incoming data
								offset = indexOfBytes( responseBuffer, bytesReceived, 0, contentEncodingHeader );

								if( offset > 0 )
								{
									offset = indexOfBytes( responseBuffer, bytesReceived, offset, gzipBytes );

									if( offset > 0 )
									{
										gzipped = 1;
									}
								}

								rc = 0; // header has been parsed successfully
							}
						}
					}
				}
			}
		}

		return rc;
	}

	// returns 0 when the complete body content has arrived, 1 when we need to come back here
	// so the rest of the code continues to run (like timeouts)
	private int readBody()
	{
		// Waits for header plus body. For example, a 250-byte header with Content-Length 1000
		// needs 1250 bytes.
		if( bytesReceived < ( contentLength + bodyOffset ) )
		{
			return 1; // we have not yet received all data, come later again
		}

		// bytesReceived keeps counting even when a put overflowed. The body is then dropped and
		// the request ends without a callback.
		if( bytesReceived > responseBuffer.capacity() )
		{
			return 0; // file size is larger than our maximum buffer
		}

		// The request still ends here, so its body is discarded rather than delivered later.
		if( paused )
		{
			return 0; // don't deliver any data while paused
		}

		if( !running )
		{
			return 0; // don't deliver any data while shutting down
		}

		byte[] data = new byte[contentLength];

		// Copy the HTTP body into the byte array

		byte[] responseBufferBytes = responseBuffer.array();

		for( int i = 0; i < contentLength; i++ )
		{
			data[i] = responseBufferBytes[bodyOffset + i];
		}

		byte[] decoded = null;
		int realSize = 0;

		try
		{
			if( gzipped == 1 )
			{
				// Stops as soon as the decoded total would exceed maxBufferSize, and drops the
				// body without a callback.
				byte[] block = new byte[524288];
				GZIPInputStream inputStream = new GZIPInputStream( new ByteArrayInputStream( data ) );
				ByteArrayOutputStream unpacked = new ByteArrayOutputStream( contentLength );

				try
				{
					// Unpack blocks of max. 512k of data
					while( true )
					{
						int readBlockBytes = inputStream.read( block );

						if( readBlockBytes > 0 )
						{
							if( realSize + readBlockBytes > maxBufferSize )
							{
								return 0; // unpacked size is larger than our maximum buffer
							}

							// Append data to decoded data
							unpacked.write( block, 0, readBlockBytes );
							realSize += readBlockBytes;
						}
						else
						{
							break;
						}
					}
				}
				finally
				{
					inputStream.close();
				}

				if( realSize > 0 )
				{
					decoded = unpacked.toByteArray();
				}
			}
			else
			{
				decoded = data;
			}

			// Listeners run on this thread while listenersLock is held.
			notifyListeners( decoded );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}

		return 0;
	}

	// This is the heart of the HTTP downloader
	// returns -1 on SocketChannel.select() error, otherwise 0 or positive (number of IO operations that   have completed)
	private int selectAndDispatch( int timeoutMs )
	{
		int numKeys = 0;

		try
		{
			numKeys = selector.select( timeoutMs );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			return -1;
		}

		// Re-register channels that were switched back to non-blocking mode
		synchronized( pendingRegistrations )
		{
			Iterator reg = pendingRegistrations.iterator();

			while( reg.hasNext() )
			{
				PendingRegistration pendingReg = (PendingRegistration)reg.next();

				try
				{
					pendingReg.channel.register( selector, pendingReg.interestOps );
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
				}
			}
			pendingRegistrations.clear();
		}

		if( numKeys <= 0 )
		{
			return 0; //  nothing to process
		}

		// Process selector keys (potential IO, either http/https layer)
		Set selectedKeys = selector.selectedKeys();
		Iterator iterator = selectedKeys.iterator();

		while( iterator.hasNext() )
		{
			SelectionKey key = (SelectionKey)iterator.next();
			// Removing the key means the selector reports it again only when the channel is ready
			// again.
			iterator.remove();

			try
			{
				if( !key.isValid() )
				{
					continue;
				}

				if( key.isConnectable() )
				{
					SocketChannel channel = (SocketChannel)key.channel();

					if( !channel.finishConnect() ) // connection error (server failed or non-existent or network error)
					{
						currentChannel = null;
						closeConnection( channel );
						key.cancel();
					}
					else
					{
						// Successfully connected to the server
						// If the preferred protocol is HTTPS, set up the SSL socket here
						Connection conn = findConnectionByChannel( channel );

						if( conn.secure )
						{
							SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
							String hostname = conn.address.getHostName();
							int port = conn.address.getPort();
							// create the upgraded SSL stream
							conn.sslSocket = (SSLSocket)factory.createSocket( conn.channel.socket(), hostname, port, true );
							conn.sslSocket.setUseClientMode( true );
						}

						// Next state: send the HTTP request
						state = 3;
					}
				}
				else if( key.isReadable() )
				{
					SocketChannel channel = (SocketChannel)key.channel();
					Connection conn = findConnectionByChannel( channel );
					int nbytes;

					if( conn != null && conn.secure == true )
					{
						SSLSocket sock = conn.sslSocket;
						// The nested 1 ms select removes the cancelled key, which
						// configureBlocking(true) requires.
						key.cancel(); // cancels this readable key (from NOW ON!!)
						selectAndDispatch( 1 ); // frees the channel (anything else to read will be skipped)
						channel.configureBlocking( true );
						// perform SSL/TLS handshake in case we didn't already
						conn.handshake();
						InputStream inputStream = sock.getInputStream();
						readBuffer.clear();
						byte[] bytes = readBuffer.array();

						try
						{
							// With the 1 ms timeout set by handshake(), this read returns promptly
							// when no data is waiting.
							nbytes = inputStream.read( bytes, 0, readBuffer.capacity() );
						}
						catch( SocketTimeoutException ex )
						{
							// timeout on the read operation
							nbytes = 0;
						}
						catch( IOException ex )
						{
							// actual error
							closeConnection( channel );
							continue;
						}

						if( nbytes < 0 )
						{
							// EOF reached.
							closeConnection( channel );
							continue;
						}

						try
						{
							// On overflow nothing is stored, but bytesReceived still grows, and
							// readBody() treats that as too large.
							responseBuffer.put( bytes, 0, nbytes );
						}
						catch( Exception ex )
						{
							ex.printStackTrace();
						}

						bytesReceived += nbytes;
						channel.configureBlocking( false );

						synchronized( pendingRegistrations )
						{
							// Register with selector for next use in the state machine
							pendingRegistrations.add( new PendingRegistration( currentChannel ) );
						}
						continue;
					}
					else // plain HTTP 1.1 reads here
					{
						try
						{
							// PLAIN: populate byte buffer with available data
							readBuffer.clear();
							nbytes = channel.read( readBuffer );
						}
						catch( SocketException ex )
						{
							ex.printStackTrace();
							nbytes = 0;
						}
						catch( Exception ex )
						{
							// Reads can determine if the remote end closed the stream
							nbytes = 0;
						}

						// When the connection closes, the current request stays current until the
						// 40 s request timeout re-queues it.
						if( nbytes <= 0 ) // connection has been gone
						{
							closeConnection( channel );
							key.cancel();
							continue;
						}
					}

					try
					{
						readBuffer.flip();
						// put writes nothing when the response buffer lacks room; the count still
						// grows below.
						responseBuffer.put( readBuffer );
					}
					catch( Exception ex )
					{
						// not enough room
					}
					bytesReceived += nbytes;
				}
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
				closeConnection( (SocketChannel)key.channel() );
				key.cancel();
			}
		}

		return numKeys;
	}

	// closes and removes the connection that uses the given channel
	private void closeConnection( SocketChannel channel )
	{
		// Removes only the first match; does nothing if the channel is unknown.
		for( int i = 0; i < connections.size(); i++ )
		{
			Connection connection = (Connection)connections.get( i );

			if( connection.channel.equals( channel ) )
			{
				connection.close();
				connections.remove( i );
				break;
			}
		}
	}

	// returns 0 => connecting, 1 => connected
	private int openConnection()
	{
		int rc = 1; // return 0 (connecting) or 1 (connected)

		if( currentUrl == null )
		{
			return -1;
		}

		// Decide which protocol to use
		boolean ssl = false;

		if( currentUrl.indexOf( "https://" ) == 0 )
		{
			ssl = true;
		}
		else if( currentUrl.indexOf( "http://" ) == 0 )
		{
			ssl = false;
		}
		else
		{
			return -2; // only http and https are supported
		}

		// Separate the elements
		String[] elements = currentUrl.split( "/" );

		if( elements.length < 4 ) // http(s)://example.com/file.ext
		{
			rc = -3; // invalid URL scheme
		}
		else
		{
			String address = elements[2]; // Default port for HTTPS is 443, for plain HTTP is 80

			int port = 80;

			if( ssl )
			{
				port = 443;
			}

			// Check if the port is defined explicitly (example.com:8000)
			if( address.indexOf( ":" ) > 0 )
			{
				// A host with more than one colon, such as an IPv6 literal, yields -4.
				String[] info = address.split( ":" );

				if( info.length != 2 )
				{
					return -4; // invalid address
				}

				port = Integer.parseInt( info[1] );
				address = info[0];
			}

			InetSocketAddress serverAddr = new InetSocketAddress( address, port );

			// Check if we have a connection to the server already established
			SocketChannel existingChannel = findConnection( serverAddr );

			// A reused connection keeps rc 1, so tick() goes straight to sending. The old
			// connection's state is not checked.
			if( existingChannel != null )
			{
				currentChannel = existingChannel;
			}
			else
			{
				// Didn't yet have a connection to the server, so open one now
				SocketChannel channel;

				try
				{
					channel = SocketChannel.open();
					channel.configureBlocking( false );
					channel.connect( serverAddr );
					// Wait for the server connect OP
					channel.register( selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ );
				}
				catch( Exception ex )
				{
					ex.printStackTrace();
					return -9; // connection error
				}

				currentChannel = channel;
				connections.add( new Connection( channel, serverAddr, ssl ) );
				rc = 0; // connection is pending
			}
		}

		return rc;
	}

	// returns non-null if the socket connected to server exists, null otherwise
	private SocketChannel findConnection( InetSocketAddress paramAddress )
	{
		SocketChannel rc = null;

		for( int i = 0; i < connections.size(); i++ )
		{
			Connection conn = (Connection)connections.get( i );

			if( conn.address.equals( paramAddress ) )
			{
				rc = conn.channel;
				break;
			}
		}

		return rc;
	}

	// Returns registered connection depending on SocketChannel a request arrived through
	private Connection findConnectionByChannel( SocketChannel paramChannel )
	{
		for( int i = 0; i < connections.size(); i++ )
		{
			Connection conn = (Connection)connections.get( i );

			if( conn.channel.equals( paramChannel ) )
			{
				return conn;
			}
		}

		return null;
	}

	private int sendRequest()
	{
		if( currentUrl == null )
		{
			return -1; // general error
		}

		// Discards any leftover bytes from the previous response on a reused connection.
		responseBuffer.clear();
		bytesReceived = 0;
		boolean ssl = false;

		if( currentUrl.indexOf( "https://" ) == 0 )
		{
			ssl = true;
		}
		else if( currentUrl.indexOf( "http://" ) == 0 )
		{
			ssl = false;
		}
		else
		{
			return -2; // only http and https are supported
		}

		// separate the elements
		String[] elements = currentUrl.split( "/" );

		if( elements.length < 4 )
		{
			return -3; // invalid URL scheme
		}

		// Attempt to find the / following the "protocol://" part
		String host = elements[2];
		String resource;
		// Skips the 8 or 7 scheme characters. resource runs from the first slash after the host to
		// the end, including any query.
		int skip = ssl ? 8 : 7;
		int path = currentUrl.indexOf( "/", skip );
		resource = currentUrl.substring( path );
		// GET
		String headers = "";

		// keep-alive lets the next request to the same server reuse this connection. Host keeps
		// any explicit port.
		headers = "GET " + resource + " HTTP/1.1\r\n"
		   + "Host: " + host + "\r\n"
		   + "Connection: keep-alive\r\n"
		   + "User-Agent: Example HTTP Downloader(Android Version)/1.0\r\n"
		   + "Accept: */*\r\n"
		   + "Accept-Language: en-US,en\r\n"
		   + "Accept-Encoding: gzip, deflate\r\n"
		   + "Accept-Charset: ISO-8559-1,*,utf-8\r\n"
		   + "\r\n";

		try
		{
			ByteBuffer bb;
			// US-ASCII gives one byte per char, with unmappable chars as '?', so length() bytes
			// always fits.
			bb = ByteBuffer.allocate( headers.length() );
			bb.put( headers.getBytes( "US-ASCII" ) );
			bb.flip();

			// HTTPS via the SSL socket
			if( ssl == true )
			{
				Connection conn = findConnectionByChannel( currentChannel );
				SSLSocket sock = conn.sslSocket;
				// Same cancel, flush and block sequence as the SSL read path.
				currentChannel.keyFor( selector ).cancel(); // cancels this readable key (from NOW ON!!)
				selectAndDispatch( 1 ); // frees the channel (anything else to read will be skipped)
				currentChannel.configureBlocking( true );
				// perform SSL/TLS handshake in case we didn't already
				conn.handshake();
				OutputStream outputStream = sock.getOutputStream();
				byte[] bytes = bb.array();
				outputStream.write( bytes );
				currentChannel.configureBlocking( false );
				synchronized( pendingRegistrations )
				{
					pendingRegistrations.add( new PendingRegistration( currentChannel ) );
				}
			}
			else
			{
				// Block on the socket during the write() operation (buffered of course)
				currentChannel.keyFor( selector ).cancel();
				selectAndDispatch( 1 );
				currentChannel.configureBlocking( true );
				currentChannel.write( bb );
				currentChannel.configureBlocking( false );
				// Re-register with selector for the next use in the state machine
				synchronized( pendingRegistrations )
				{
					pendingRegistrations.add( new PendingRegistration( currentChannel ) );
				}
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			closeConnection( currentChannel );
			currentChannel = null;
			return -4; // problem writing data to the channel
		}

		return 0; // success
	}

	public final void addListener( DataListener listener )
	{
		synchronized( listenersLock )
		{
			if( listeners == null )
			{
				listeners = new ArrayList();
			}

			// Duplicates are checked by identity, so adding the same listener twice has no effect.
			int exists = 0;

			for( int i = 0; i < listeners.size(); i++ )
			{
				if( listeners.get( i ) == listener )
				{
					exists = 1;
					break;
				}
			}

			if( exists == 0 )
			{
				listeners.add( listener );
			}
		}
	}

	private void notifyListeners( byte[] arr )
	{
		synchronized( listenersLock )
		{
			if( listeners != null )
			{
				for( int i = 0; i < listeners.size(); i++ )
				{
					DataListener listener = (DataListener)listeners.get( i );
					listener.onData( arr, arr != null ? arr.length : 0, currentRequestId, currentRequestTag );
				}
			}
		}
	}
}
