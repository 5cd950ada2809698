/*
 * Socket factory for the Apache HTTP client that builds TLS sockets from a supplied SSLContext
 * instead of the default one, while still running the inherited host name verifier on layered
 * sockets.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用给定SSLContext创建套接字的工厂
 * 
 *
 */
final class TrustingSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;

	public TrustingSocketFactory(SSLContext sslContext)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super((KeyStore) null);
		this.sslContext = sslContext;
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		try {
			// Reflectively stores the requested host name into the socket's address object; any
			// failure here is ignored and creation proceeds.
			Field accessable = InetAddress.class.getDeclaredField("hostName");
			accessable.setAccessible(true);
			accessable.set(socket.getInetAddress(), host);
		} catch (Exception e) {
		}
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		try {
			// If verification fails, the socket is closed before the exception propagates, so no
			// unverified connection is returned.
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
