/*
 * Builds one pooled Apache HttpClient per instance, with https sockets from the nested TLS
 * factory, and sends every request through it. post form-encodes the parameters into the body.
 * sendSigned first builds an OAuth Authorization header from the static credentials, then either
 * posts or, for any other method, appends the same parameters as a query string to a GET. Both
 * paths end in readResponse. credentials is static, so every instance signs with whatever it holds
 * at call time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * HTTP for the social clients: form posts, OAuth1-signed Twitter calls, and response reading.
 */
public final class HttpHelper {
	/** Token credentials the signed (Twitter) calls use; set by TwitterClient. */
	public static OAuthCredentials credentials;

	/**
	 * Holds a pooling connection manager and is reused by every post and sendSigned call on this
	 * instance.
	 */
	public final HttpClient client;

	public HttpHelper() {
		// HTTPS goes through the platform's default SSL socket factory and host name check.
		client = HttpClientBuilder.create()
				.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory()).build()))
				.build();
	}

	/** "name=value&..." with both sides URL-encoded as UTF-8. */
	public static String encodeParams(ArrayList params) {
		// Every element must be a NameValuePair or the cast fails. An empty list gives an empty
		// string and a null value gives "name=". For example, [("q","a b")] becomes "q=a+b",
		// because URLEncoder encodes a space as plus.
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < params.size(); i++) {
				NameValuePair pair = (NameValuePair) params.get(i);
				if (i > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java platforms are required to support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** A form-encoded POST; returns the response body. */
	public String post(String url, ArrayList params, ArrayList headers) throws IOException {
		HttpPost post = new HttpPost(url);
		// A null params list sends an empty body.
		StringEntity entity = new StringEntity(params == null ? "" : encodeParams(params), "UTF-8");
		entity.setContentType("application/x-www-form-urlencoded");
		post.setEntity(entity);
		// setHeader replaces any earlier header of the same name, so when names repeat in headers
		// the last one is kept.
		if (headers != null) {
			for (Object o : headers) {
				post.setHeader(((NameValuePair) o).getName(), ((NameValuePair) o).getValue());
			}
		}
		return readResponse(client.execute(post));
	}

	/** The body as text, gunzipped when the server sent it gzip-encoded. */
	public static String readResponse(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// A response with no entity gives null, not an empty string.
		if (entity == null) {
			return null;
		}
		Header encoding = entity.getContentEncoding();
		// Any Content-Encoding value that contains "gzip", in any letter case, is unzipped.
		if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
			InputStream in = new GZIPInputStream(entity.getContent());
			try {
				return new String(ImageFileUtils.readStreamBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		}
		// UTF-8 is only the fallback; a charset declared in the entity's content type takes
		// precedence.
		return EntityUtils.toString(entity, "UTF-8");
	}

	/**
	 * Sends params with an OAuth1 Authorization header signed with the Twitter app keys and the
	 * current credentials. I/O failures propagate unchecked, as in SocialClient.request.
	 */
	public String sendSigned(String url, ArrayList params, String method) {
		try {
			ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
			// The signature covers the method, url and params, so the same params must be sent
			// unchanged below.
			headers.add(new NameValuePair("Authorization",
					new OAuthSigner(TwitterClient.appKey, TwitterClient.appSecret).signRequest(method, url, params,
							credentials)));
			// Only "POST", in any letter case, sends a body; every other method string is sent as
			// a GET.
			if (method.equalsIgnoreCase("POST")) {
				return post(url, params, headers);
			}
			// A url that already holds '?' gets "&b=2" appended for params [("b","2")]; one
			// without gets "?b=2". Empty or null params add nothing.
			String query = params == null || params.isEmpty() ? "" : (url.indexOf('?') < 0 ? "?" : "&")
					+ encodeParams(params);
			HttpGet get = new HttpGet(url + query);
			// Reuses the signed header value built above rather than signing a second time.
			get.setHeader("Authorization", headers.get(0).getValue());
			return readResponse(client.execute(get));
		} catch (IOException e) {
			// rethrow lets the checked IOException escape unwrapped, although this method declares
			// no throws clause.
			throw HttpHelper.<RuntimeException> rethrow(e);
		}
	}

	/**
	 * With erasure the cast to T is unchecked at run time, so any Throwable passes through a
	 * method that declares only T.
	 */
	private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/** TLS sockets from the default SSL context; the handshake checks the host name (HTTPS rule). */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			// A plain, unconnected socket; TLS is layered on only after connectSocket has
			// connected it.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// Binds to localAddress when one is given, connects within the timeout, then wraps the
			// connected socket in TLS for the host's name.
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			sock.connect(remoteAddress, connectTimeout);
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			// autoClose is true, so closing the SSL socket also closes the socket beneath it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target,
					port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// An SSLSocket does no host-name check of its own; this setting makes the handshake
			// match the certificate against target.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// Handshaking here makes certificate or host-name failures throw from connectSocket,
			// before any request bytes are written.
			ssl.startHandshake();
			return ssl;
		}
	}
}
