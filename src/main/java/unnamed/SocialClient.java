/*
 * Shared base for the platform sharers: it owns one lazily built HttpHelper per instance and
 * funnels every network call through request, upload or signedRequest, while subclasses implement
 * authorization and posting. The public token and user fields hold the session that subclasses
 * fill and read. The int constants are the platform ids ClientManager switches on. Checked
 * exceptions from HTTP work are rethrown unchanged through sneakyThrow, so callers can receive
 * them even where these methods declare none.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * 各种socialclient得父类，提供必要得接口
 * 
 */
public abstract class SocialClient {
	public String apiVersion;
	/**
	 * Created on first use by whichever request method runs first, then reused for every later
	 * call on this client.
	 */
	private HttpHelper httpHelper;
	public AccessToken token;
	public ShareUser user;
	public static final int SINAWEIBO = 1, QQWEIBO = 2, RENREN = 3,
			FACEBOOK = 4, TWITTER = 5;

	public SocialClient() {
		apiVersion = "0";
	}

	/**
	 * 发送GET或POST请求
	 */
	protected final String request(String realUrl, String httpMethod,
			ArrayList params, ArrayList headers) {
		try {
			String s = null;
			if (httpHelper == null) {
				httpHelper = new HttpHelper();
			}
			// GET builds the query itself: parameters are encoded and appended with ?, or with &
			// if the URL already has a query, so a URL ending in ?a=1 plus b=2 becomes ?a=1&b=2. A
			// null URL returns null without sending. POST is delegated to HttpHelper.post, and any
			// other method name also returns null.
			if (httpMethod.equalsIgnoreCase("GET")) {
				HttpHelper helper = httpHelper;
				if (realUrl != null) {
					if (params != null && params.size() > 0) {
						String query = HttpHelper.encodeParams(params);
						if (-1 == realUrl.indexOf("?")) {
							realUrl = realUrl + "?" + query;
						} else {
							realUrl = realUrl + "&" + query;
						}
					}
					HttpGet get = new HttpGet(realUrl);
					if (headers != null && headers.size() > 0) {
						for (NameValuePair header : (ArrayList<NameValuePair>) headers) {
							get.setHeader(header.getName(), header.getValue());
						}
					}
					s = EntityUtils.toString(helper.client.execute(get)
							.getEntity());
				}
			} else if (httpMethod.equalsIgnoreCase("POST")) {
				s = httpHelper.post(realUrl, params, headers);
			}
			return s;
		} catch (Throwable thrown) {
			// The throw keyword only satisfies the compiler; sneakyThrow itself throws the
			// original Throwable.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 以multipart方式上传文件
	 */
	protected final String upload(String url, ArrayList params,
			ArrayList headers, byte image[], String imageName, String fileName) {
		try {
			if (httpHelper == null) {
				httpHelper = new HttpHelper();
			}
			HttpHelper helper = httpHelper;
			String response;
			// Returns null without sending when url, image or fileName is null; params, however,
			// must be non-null because its size is read unguarded.
			if (url != null && image != null && fileName != null) {
				if (imageName == null) {
					imageName = "pic";
				}
				HttpPost post = new HttpPost(url);
				post.setHeader("Connection", "Keep-Alive");
				post.setHeader("Accept-Encoding", "gzip");
				post.setHeader("Content-Type",
						"multipart/form-data; boundary=7cd4a6d158c");
				// The whole multipart body is assembled in memory, starting with a 50 KB buffer
				// that grows as needed.
				ByteArrayOutputStream stream = new ByteArrayOutputStream(51200);
				// Each text parameter becomes its own part: two dashes plus the boundary from the
				// Content-Type header, its disposition, plain-text UTF-8 headers, a blank line and
				// the value.
				for (int i = 0; i < params.size(); i++) {
					String disposition = "Content-Disposition: form-data; name=\""
							+ ((NameValuePair) params.get(i)).getName() + "\"\r\n";
					stream.write(("--7cd4a6d158c\r\n" + disposition
							+ "Content-Type: text/plain;charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n"
							+ ((NameValuePair) params.get(i)).getValue() + "\r\n")
							.getBytes("UTF-8"));
				}
				StringBuilder builder = new StringBuilder();
				builder.append("--7cd4a6d158c\r\n");
				builder.append("Content-Disposition: form-data; name=\""
						+ imageName + "\"; filename=\"" + fileName).append("\"\r\n");
				builder.append("Content-Type: ").append(
						MimeTypes.getMimeType(fileName) + "; charset=UTF-8\r\n");
				stream.write(builder
						.append("Content-Transfer-Encoding: binary\r\n\r\n")
						.toString().getBytes("UTF-8"));
				stream.write(image, 0, image.length);
				stream.write("\r\n".getBytes("UTF-8"));
				// The closing delimiter repeats the boundary with two trailing dashes, ending the
				// body.
				stream.write("--7cd4a6d158c--\r\n".getBytes("UTF-8"));
				byte[] body = stream.toByteArray();
				stream.close();
				post.setEntity(new ByteArrayEntity(body));
				// Caller headers are applied after the fixed ones, and setHeader replaces any
				// header of the same name.
				if (headers != null && headers.size() > 0) {
					for (NameValuePair header : (ArrayList<NameValuePair>) headers) {
						post.setHeader(header.getName(), header.getValue());
					}
				}
				response = HttpHelper.readResponse(helper.client.execute(post));
			} else {
				response = null;
			}
			return response;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 对方法进行签名得处理
	 * 
	 * @throws ErrorsArrayException
	 */
	protected final String signedRequest(String url, ArrayList params,
			String methodType) throws ErrorsArrayException {
		String result = null;
		if (httpHelper == null)
			httpHelper = new HttpHelper();
		result = httpHelper.sendSigned(url, params, methodType);
		return result;
	}

	/**
	 * 请求授权抽象方法
	 */
	public abstract String requestAuthorizationUrl() throws CodeErrorException,
			ErrcodeException, ErrorCodeException, ErrorCodeStringException,
			ErrorsArrayException;

	/**
	 * 判断授权
	 */
	public abstract boolean isAuthorized();

	/**
	 * 退出
	 */
	public abstract void logout();

	/**
	 * 设置授权
	 */
	public abstract void setAuthorization(ShareUser shareuser,
			AccessToken accesstoken, String loginName);

	/**
	 * 状态发表
	 */
	public abstract String postStatus(String latest)
			throws IOException, MalformedURLException,
			CodeErrorException, ErrcodeException, ErrorCodeException,
			ErrorCodeStringException, ErrorsArrayException;
	/**
	 * 字符串编码后的状态提交
	 */
	public abstract String postStatusEncoded(String s, String latest)
			throws IOException, MalformedURLException,
			CodeErrorException, ErrcodeException, ErrorCodeException,
			ErrorCodeStringException, ErrorsArrayException;

	/**
	 * 对媒体得状态处理
	 */
	public abstract String postStatusWithMedia(String status, byte image[],
			String fileName) throws IOException,
			MalformedURLException, CodeErrorException, ErrcodeException,
			ErrorCodeException, ErrorCodeStringException;

	/**
	 * 获得token
	 */
	public abstract String fetchAccessToken() throws IOException,
			CodeErrorException, ErrcodeException, ErrorCodeException,
			ErrorCodeStringException, ErrorsArrayException;

	/**
	 * 设置AppKey
	 */
	public abstract void setAppKeys(String key, String secret);

	/**
	 * 检验回馈
	 */
	public abstract boolean checkCallback(String url);

	// 不经声明地重新抛出受检异常
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast is unchecked and erased, and T is inferred as RuntimeException at the call
		// sites, so a checked exception leaves without a throws clause.
		throw (T) thrown;
	}
}
