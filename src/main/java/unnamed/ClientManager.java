/*
 * Holds one process-wide instance that lazily creates and caches a single sharer per platform id
 * from SocialClient. It also reports whether each platform has an app key and secret set.
 * isConfigured creates the client first if needed, because the check reads fields on the cached
 * object. reset drops every cached client, so the next getClient builds fresh ones.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 管理各分享平台的客户端
 * 
 */
public final class ClientManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ClientManager instance = new ClientManager();
	// 微博内容
	public String shareText;
	private SinaSharer sina;
	private QQSharer qq;
	private RenRenSharer renren;
	private FacebookSharer facebook;
	private TwitterClient twitter;

	private ClientManager() {
		shareText = "我正在使用手机电视客户端收看";
	}

	public static ClientManager getInstance() {
		return instance;
	}

	/**
	 * Returns the cached client for the type, creating it on first request; any id other than the
	 * five SocialClient constants yields null.
	 */
	public SocialClient getClient(int type) {
		// sina
		if (type == SocialClient.SINAWEIBO) {
			if (sina == null) {
				sina = new SinaSharer();
			}
			return sina;
		}
		// qq
		if (type == SocialClient.QQWEIBO) {
			if (qq == null) {
				qq = new QQSharer();
			}
			return qq;
		}
		// renren
		if (type == SocialClient.RENREN) {
			if (renren == null) {
				renren = new RenRenSharer();
			}
			return renren;
		}
		// facebook
		if (type == SocialClient.FACEBOOK) {
			if (facebook == null) {
				facebook = new FacebookSharer();
			}
			return facebook;
		}
		// twitter
		if (type == SocialClient.TWITTER) {
			if (twitter == null) {
				twitter = new TwitterClient();
			}
			return twitter;
		} else {
			return null;
		}
	}

	/**
	 * Each branch calls getClient first so the field it reads is non-null, and TextUtils.isEmpty
	 * treats null and zero length alike. Twitter keys are static on TwitterClient, so they survive
	 * reset. An unknown type returns false.
	 */
	public boolean isConfigured(int type) {
		boolean flag = false;
		if (type == SocialClient.SINAWEIBO) {
			if (sina == null) {
				getClient(type);
			}
			if (!TextUtils.isEmpty(sina.appKey)
					&& !TextUtils.isEmpty(sina.appSecret)) {
				flag = true;
			}
		}
		if (type == SocialClient.QQWEIBO) {
			if (qq == null) {
				getClient(type);
			}
			if (!TextUtils.isEmpty(qq.appKey)
					&& !TextUtils.isEmpty(qq.appSecret)) {
				flag = true;
			}
		}
		if (type == SocialClient.RENREN) {
			if (renren == null) {
				getClient(type);
			}
			if (!TextUtils.isEmpty(renren.appKey)
					&& !TextUtils.isEmpty(renren.appSecret)) {
				flag = true;
			}
		}
		if (type == SocialClient.FACEBOOK) {
			if (facebook == null) {
				getClient(type);
			}
			if (!TextUtils.isEmpty(facebook.appKey)
					&& !TextUtils.isEmpty(facebook.appSecret)) {
				flag = true;
			}
		}
		if (type == SocialClient.TWITTER) {
			if (twitter == null) {
				getClient(type);
			}
			if (!TextUtils.isEmpty(TwitterClient.appKey)
					&& !TextUtils.isEmpty(TwitterClient.appSecret)) {
				flag = true;
			}
		}
		return flag;
	}

	public boolean isAnyConfigured() {
		return isConfigured(SocialClient.SINAWEIBO)
				|| isConfigured(SocialClient.QQWEIBO)
				|| isConfigured(SocialClient.RENREN)
				|| isConfigured(SocialClient.FACEBOOK)
				|| isConfigured(SocialClient.TWITTER);
	}

	public void reset() {
		sina = null;
		qq = null;
		renren = null;
		facebook = null;
		twitter = null;
	}

}
