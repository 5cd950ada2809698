/*
 * Saves, restores and clears login state for five sharing clients, numbered 1 to 5, each with its
 * own CacheStore keys. restoreAccounts rebuilds user and token objects from the cache and installs
 * them on the matching client through setAuthorization. persistAccount copies a client's current
 * user and token back into the cache. clearAccount deletes the cached avatar file, logs the client
 * out and removes that client's keys. On restore, a client is set up only when its uid key is
 * present.
 */
package unnamed;

import android.content.Context;

public final class SocialLoginManager {

	private static SocialLoginManager instance = new SocialLoginManager();

	private SocialLoginManager() {
	}

	public static SocialLoginManager getInstance() {
		return instance;
	}

	/**
	 * Each client block runs only when its uid key is cached; otherwise that client is left alone.
	 * The avatar comes from the file cached under the user's id. If that file is absent, a bundled
	 * default image is used, and if an avatar URL is cached, a background HeadImageDownloader is
	 * started for it.
	 */
	public static void restoreAccounts(Context context) {
		SinaAccount sinaUser = new SinaAccount();
		sinaUser.uid = CacheStore.getInstance().get("sinaweibo_uid");
		if (sinaUser.uid != null) {
			sinaUser.name = CacheStore.getInstance().get(
					"sinaweibo_screenname");
			sinaUser.avatarUrl = CacheStore.getInstance().get("sinaweibo_headurl");
			sinaUser.headImage = ImageFileUtils.getCachedDrawable(context,
					sinaUser.getId());
			// Here the download starts before the default image is set, unlike the blocks below.
			// Both checks read the same null headImage, so the result matches.
			if (sinaUser.headImage == null && sinaUser.avatarUrl != null) {
				HeadImageDownloader getImage = new HeadImageDownloader(
						1, sinaUser.avatarUrl);
				getImage.start();
			}
			if (sinaUser.headImage == null) {
				sinaUser.headImage = StringResources
						.getDrawable("galmevel_sina_head.png");
			}

			SinaToken token = new SinaToken();
			token.accessToken = CacheStore.getInstance().get(
					"sinaweibo_accesstoken");
			// The idtv3 value is passed as the third argument to setAuthorization; persistAccount
			// fills this key from the client's apiVersion.
			String thirdId = CacheStore.getInstance().get(
					"sinaweibo_idtv3");

			// Each client id pairs with the key prefix used in persistAccount and clearAccount, so
			// renaming a key means changing it in all three methods.
			ClientManager.getInstance().getClient(1)
					.setAuthorization(sinaUser, token, thirdId);
		}

		QQUser qqUser = new QQUser();
		qqUser.uid = CacheStore.getInstance().get("qqweibo_userid");
		if (qqUser.uid != null) {
			qqUser.name = CacheStore.getInstance().get("qqweibo_username");
			qqUser.avatarUrl = CacheStore.getInstance()
					.get("qqweibo_headurl");
			qqUser.headImage = ImageFileUtils.getCachedDrawable(context,
					qqUser.getId());
			if (qqUser.headImage == null) {
				qqUser.headImage = StringResources
						.getDrawable("galmevel_qq_head.png");
				if (qqUser.avatarUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							2, qqUser.avatarUrl);
					getImage.start();
				}
			}

			QQToken token = new QQToken();
			token.accessToken = CacheStore.getInstance().get(
					"qqweibo_tokenkey");
			token.tokenSecret = CacheStore.getInstance().get(
					"qqweibo_tokensecret");
			String thirdId = CacheStore.getInstance().get(
					"qqweibo_idtv3");

			ClientManager.getInstance().getClient(2)
					.setAuthorization(qqUser, token, thirdId);
		}

		RenRenUser renrenUser = new RenRenUser();
		renrenUser.uid = CacheStore.getInstance().get("renren_uid");
		if (renrenUser.uid != null) {
			renrenUser.name = CacheStore.getInstance().get(
					"renren_username");
			// The avatar URL for client 3 is read from the unprefixed key "headurl", which
			// persistAccount and clearAccount also use.
			renrenUser.avatarUrl = CacheStore.getInstance().get("headurl");
			renrenUser.headImage = ImageFileUtils.getCachedDrawable(context,
					renrenUser.getId());
			if (renrenUser.headImage == null) {
				renrenUser.headImage = StringResources
						.getDrawable("galmevel_icon.png");
				if (renrenUser.avatarUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							3, renrenUser.avatarUrl);
					getImage.start();
				}
			}

			RenRenToken token = new RenRenToken();
			token.accessToken = CacheStore.getInstance().get(
					"renren_token");
			token.refreshToken = CacheStore.getInstance().get(
					"renren_refreshtoken");
			// Long.parseLong throws NumberFormatException on a null or non-numeric value, so an
			// absent renren_expiresin gives 0. With 0, persistAccount will not save this token
			// again, since the current time is never below 0.
			try {
				token.expiresAt = Long
						.parseLong(CacheStore.getInstance().get(
								"renren_expiresin"));
			} catch (NumberFormatException e) {
				token.expiresAt = 0;
				e.printStackTrace();
			}
			String thirdId = CacheStore.getInstance().get(
					"renren_idtv3");

			ClientManager.getInstance().getClient(3)
					.setAuthorization(renrenUser, token, thirdId);
		}

		FacebookAccount facebookUser = new FacebookAccount();
		facebookUser.uid = CacheStore.getInstance().get("facebook_uid");
		if (facebookUser.uid != null) {
			facebookUser.name = CacheStore.getInstance().get(
					"facebook_screenname");
			facebookUser.avatarUrl = CacheStore.getInstance().get("facebook_headurl");
			facebookUser.headImage = ImageFileUtils.getCachedDrawable(context,
					facebookUser.getId());
			if (facebookUser.headImage == null) {
				facebookUser.headImage = StringResources
						.getDrawable("galmevel_icon.png");
				if (facebookUser.avatarUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							4, facebookUser.avatarUrl);
					getImage.start();
				}
			}

			FacebookToken token = new FacebookToken();
			token.accessToken = CacheStore.getInstance().get(
					"facebook_accesstoken");
			// Same rule as above: a missing or malformed facebook_accessexpires gives 0.
			try {
				token.expiresAt = Long
						.parseLong(CacheStore.getInstance().get(
								"facebook_accessexpires"));
			} catch (NumberFormatException e) {
				token.expiresAt = 0;
				e.printStackTrace();
			}
			String thirdId = CacheStore.getInstance().get(
					"facebook_idtv3");
			ClientManager.getInstance().getClient(4)
					.setAuthorization(facebookUser, token, thirdId);
		}
		
		TwitterAccount twitterUser = new TwitterAccount();
		twitterUser.uid = CacheStore.getInstance().get("twitter_uid");
		if (twitterUser.uid != null) {
			twitterUser.name = CacheStore.getInstance().get("twitter_uname");
			twitterUser.avatarUrl = CacheStore.getInstance().get("twitter_url");
			twitterUser.headImage = ImageFileUtils.getCachedDrawable(context,
					twitterUser.getId());
			if (twitterUser.headImage == null) {
				twitterUser.headImage = StringResources
						.getDrawable("galmevel_icon.png");
				if (twitterUser.avatarUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							5, twitterUser.avatarUrl);
					getImage.start();
				}
			}

			OAuthToken token = new OAuthToken();
			token.accessToken = CacheStore.getInstance().get(
					"twitter_accesstoken_key");
			token.secret = CacheStore.getInstance().get(
					"twitter_accesstoken_secret");
			// Client 5 has no idtv3 key, so an empty string is passed as the third argument.
			String thirdId = "";
			ClientManager.getInstance().getClient(5)
					.setAuthorization(twitterUser, token, thirdId);
		}
	}

	/**
	 * Copies one client's live user and token into the cache. Core credentials are written only as
	 * a complete set, when every checked field is non-null. The avatar URL and apiVersion are
	 * written independently whenever they are non-null. A clientId outside 1 to 5 does nothing.
	 * Each cast throws ClassCastException if ClientManager holds a different client type for that
	 * id.
	 */
	public static void persistAccount(int clientId) {
		switch (clientId) {
		case 1:
			SinaSharer sinaClient = (SinaSharer) ClientManager.getInstance()
					.getClient(1);
			String token_sina = ((SinaToken) sinaClient.token).accessToken;
			SinaAccount sinaUser = (SinaAccount) sinaClient.user;
			String uid_sina = sinaUser.uid;
			String name_sina = sinaUser.name;
			// The token, uid and name are stored together or not at all; a partial set leaves
			// earlier cached values as they were.
			if (token_sina != null && uid_sina != null && name_sina != null) {
				CacheStore.getInstance().put("sinaweibo_accesstoken",
						token_sina);
				CacheStore.getInstance().put("sinaweibo_uid", uid_sina);
				CacheStore.getInstance().put("sinaweibo_screenname",
						name_sina);
			}
			if (sinaUser.avatarUrl != null) {
				CacheStore.getInstance().put("sinaweibo_headurl",
						sinaUser.avatarUrl);
			}
			// apiVersion is cached under the idtv3 key that restoreAccounts passes back to
			// setAuthorization.
			if (sinaClient.apiVersion != null) {
				CacheStore.getInstance().put("sinaweibo_idtv3",
						sinaClient.apiVersion);
			}
			break;
		case 2:
			QQSharer qqClient = (QQSharer) ClientManager.getInstance()
					.getClient(2);
			QQToken qqToken = (QQToken) qqClient.token;
			String qqTokenKey = qqToken.accessToken;
			String qqTokenSecret = qqToken.tokenSecret;

			QQUser qqUser = (QQUser) qqClient.user;
			String qqUserId = qqUser.uid;
			String qqName = qqUser.name;
			if (qqTokenKey != null && qqTokenSecret != null && qqUserId != null
					&& qqName != null) {
				CacheStore.getInstance().put("qqweibo_tokenkey",
						qqTokenKey);
				CacheStore.getInstance().put("qqweibo_tokensecret",
						qqTokenSecret);
				CacheStore.getInstance().put("qqweibo_userid", qqUserId);
				CacheStore.getInstance()
						.put("qqweibo_username", qqName);
			}
			if (qqUser.avatarUrl != null) {
				CacheStore.getInstance().put("qqweibo_headurl",
						qqUser.avatarUrl);
			}
			if (qqClient.apiVersion != null) {
				CacheStore.getInstance().put("qqweibo_idtv3",
						qqClient.apiVersion);
			}
			break;
		case 3:
			RenRenSharer renrenClient = (RenRenSharer) ClientManager
					.getInstance().getClient(3);
			RenRenToken rrToken = (RenRenToken) renrenClient.token;
			String rrTokenStr = rrToken.accessToken;
			String rrTokenRefresh = rrToken.refreshToken;
			long expiresTime = rrToken.expiresAt;
			RenRenUser renrenUser = (RenRenUser) renrenClient.user;
			String renrenUserId = renrenUser.uid;
			String renrenUserName = renrenUser.name;
			// The token must also still be valid. For example, with expiresAt = 1000 and a current
			// time of 2000 ms, nothing in this block is written, though the avatar URL and
			// apiVersion below still are.
			if (rrTokenStr != null
					&& System.currentTimeMillis() < expiresTime
					&& renrenUserId != null && renrenUserName != null) {
				CacheStore.getInstance().put("renren_token", rrTokenStr);
				CacheStore.getInstance().put("renren_refreshtoken",
						rrTokenRefresh);
				// The expiry is stored as a decimal string, which restoreAccounts parses back with
				// Long.parseLong.
				CacheStore.getInstance().put("renren_expiresin",
						expiresTime + "");
				CacheStore.getInstance().put("renren_uid", renrenUserId);
				CacheStore.getInstance().put("renren_username",
						renrenUserName);
			}
			if (renrenUser.avatarUrl != null) {
				CacheStore.getInstance().put("headurl",
						renrenUser.avatarUrl);
			}
			if (renrenClient.apiVersion != null) {
				CacheStore.getInstance().put("renren_idtv3",
						renrenClient.apiVersion);
			}
			break;
		case 4:
			FacebookSharer facebookClient = (FacebookSharer) ClientManager
					.getInstance().getClient(4);
			FacebookToken facebookToken = (FacebookToken) facebookClient.token;
			String facebookTokenStr = facebookToken.accessToken;
			long facebookExpiresTime = facebookToken.expiresAt;
			FacebookAccount facebookUser = (FacebookAccount) facebookClient.user;
			String facebookUserId = facebookUser.uid;
			String facebookUserName = facebookUser.name;
			// As for client 3, a token whose expiresAt is not above the current time blocks the
			// core write.
			if (facebookExpiresTime > System.currentTimeMillis()
					&& facebookTokenStr != null && facebookUserId != null
					&& facebookUserName != null) {
				CacheStore.getInstance().put("facebook_uid", facebookUserId);
				CacheStore.getInstance().put("facebook_screenname",
						facebookUserName);
				CacheStore.getInstance().put("facebook_accesstoken",
						facebookTokenStr);
				CacheStore.getInstance().put("facebook_accessexpires",
						facebookExpiresTime + "");
			}
			if (facebookUser.avatarUrl != null) {
				CacheStore.getInstance().put("facebook_headurl",
						facebookUser.avatarUrl);
			}
			if (facebookClient.apiVersion != null) {
				CacheStore.getInstance().put("facebook_idtv3",
						facebookClient.apiVersion);
			}
			break;
			
		case 5:
			TwitterClient twitterClient = (TwitterClient) ClientManager
					.getInstance().getClient(5);
			OAuthToken twitterToken = (OAuthToken) twitterClient.token;
			String key = twitterToken.accessToken;
			String secret = twitterToken.secret;
			TwitterAccount twitterUser = (TwitterAccount) twitterClient.user;
			String twitterId = twitterUser.uid;
			String twitterName = twitterUser.name;
			String twitterUrl = twitterUser.avatarUrl;
			// A null avatar URL is stored as an empty string, so twitter_url is written along with
			// the other keys.
			if(twitterUrl == null){
				twitterUrl = "" ;
			}
			
			// Only the key, uid and name are checked; the secret and the avatar URL are written
			// alongside them.
			if (  key != null && twitterId != null
					&& twitterName != null) {
				CacheStore.getInstance().put("twitter_accesstoken_key",
						key);
				CacheStore.getInstance().put("twitter_accesstoken_secret",
						secret);
				CacheStore.getInstance().put("twitter_uid",
						twitterId);
				CacheStore.getInstance().put("twitter_uname",
						twitterName);
				CacheStore.getInstance().put("twitter_url",
						twitterUrl);
			}
			break;
		}
	}

	/**
	 * The avatar file is deleted by the user's id, which is read before logout is called; then
	 * that client's cache keys are removed. For an id outside 1 to 5, only the file deletion and
	 * logout happen.
	 */
	public static void clearAccount(Context context, int clientId) {
		String headId = ClientManager.getInstance().getClient(clientId).user.getId();
		if (headId != null) {
			ImageFileUtils.deleteCachedFile(context, headId);
		}
		ClientManager.getInstance().getClient(clientId).logout();
		switch (clientId) {
		case 1:
			CacheStore.getInstance().remove("sinaweibo_screenname");
			CacheStore.getInstance().remove("sinaweibo_uid");
			CacheStore.getInstance().remove("sinaweibo_accesstoken");
			CacheStore.getInstance().remove("sinaweibo_idtv3");
			CacheStore.getInstance().remove("sinaweibo_headurl");
			break;
		case 2:
			CacheStore.getInstance().remove("qqweibo_tokenkey");
			CacheStore.getInstance().remove("qqweibo_tokensecret");
			CacheStore.getInstance().remove("qqweibo_userid");
			CacheStore.getInstance().remove("qqweibo_username");
			CacheStore.getInstance().remove("qqweibo_idtv3");
			CacheStore.getInstance().remove("qqweibo_headurl");
			break;
		case 3:
			CacheStore.getInstance().remove("renren_uid");
			CacheStore.getInstance().remove("renren_username");
			CacheStore.getInstance().remove("renren_token");
			CacheStore.getInstance().remove("renren_refreshtoken");
			CacheStore.getInstance().remove("renren_expiresin");
			CacheStore.getInstance().remove("renren_idtv3");
			// The unprefixed "headurl" key matches the one restoreAccounts and persistAccount use
			// for client 3.
			CacheStore.getInstance().remove("headurl");
			break;
		case 4:
			CacheStore.getInstance().remove("facebook_uid");
			CacheStore.getInstance().remove("facebook_screenname");
			CacheStore.getInstance().remove("facebook_accesstoken");
			CacheStore.getInstance().remove("facebook_accessexpires");
			CacheStore.getInstance().remove("facebook_idtv3");
			CacheStore.getInstance().remove("facebook_headurl");
			break;
		case 5:
			CacheStore.getInstance().remove("twitter_accesstoken_key");
			CacheStore.getInstance().remove("twitter_accesstoken_secret");
			CacheStore.getInstance().remove("twitter_url");
			CacheStore.getInstance().remove("twitter_uid");
			CacheStore.getInstance().remove("twitter_uname");
			break;
		}
	}
}
