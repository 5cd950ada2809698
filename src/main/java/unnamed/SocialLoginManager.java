package unnamed;

import android.content.Context;

/**
 * Eagerly created holder for the saved logins of the five sharing clients; clients 1 to 5 map to
 * Sina, QQ, RenRen, Facebook and Twitter in every switch below.
 */
public final class SocialLoginManager {

	private static SocialLoginManager instance = new SocialLoginManager();

	private SocialLoginManager() {
	}

	public static SocialLoginManager getInstance() {
		return instance;
	}

	/**
	 * Rebuilds each client's session from AppConfig at startup. A platform is restored only when
	 * its stored id is non-null, so an absent id skips that platform entirely.
	 */
	public static void restoreAccounts(Context context) {
		SinaAccount sinaUser = new SinaAccount();
		sinaUser.id = AppConfig.getInstance().get("sinaweibo_uid");
		if (sinaUser.id != null) {
			sinaUser.name = AppConfig.getInstance().get(
					"sinaweibo_screenname");
			sinaUser.headUrl = AppConfig.getInstance().get("sinaweibo_headurl");
			sinaUser.headImage = ImageFileUtils.getCachedDrawable(context,
					sinaUser.getId());
			// Sina starts a background download whenever no cached avatar exists, then falls back
			// to the bundled image; the downloader later overwrites headImage on its own thread.
			if (sinaUser.headImage == null && sinaUser.headUrl != null) {
				HeadImageDownloader getImage = new HeadImageDownloader(
						1, sinaUser.headUrl);
				getImage.start();
			}
			if (sinaUser.headImage == null) {
				sinaUser.headImage = StringResources
						.loadDrawable("galmevel_sina_head.png");
			}

			SinaToken token = new SinaToken();
			token.token = AppConfig.getInstance().get(
					"sinaweibo_accesstoken");
			String thirdId = AppConfig.getInstance().get(
					"sinaweibo_idtv3");

			// The same client number must be used here, in persistAccount and in the downloader,
			// or the session and the avatar land on different clients.
			ClientManager.getInstance().getClient(1)
					.restoreSession(sinaUser, token, thirdId);
		}

		QQUser qqUser = new QQUser();
		qqUser.id = AppConfig.getInstance().get("qqweibo_userid");
		if (qqUser.id != null) {
			qqUser.name = AppConfig.getInstance().get("qqweibo_username");
			qqUser.headUrl = AppConfig.getInstance()
					.get("qqweibo_headurl");
			qqUser.headImage = ImageFileUtils.getCachedDrawable(context,
					qqUser.getId());
			// Unlike Sina, the placeholder is set before the download starts, but the outcome is
			// the same: a placeholder until the thread replaces it.
			if (qqUser.headImage == null) {
				qqUser.headImage = StringResources
						.loadDrawable("galmevel_qq_head.png");
				if (qqUser.headUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							2, qqUser.headUrl);
					getImage.start();
				}
			}

			QQToken token = new QQToken();
			token.key = AppConfig.getInstance().get(
					"qqweibo_tokenkey");
			token.secret = AppConfig.getInstance().get(
					"qqweibo_tokensecret");
			String thirdId = AppConfig.getInstance().get(
					"qqweibo_idtv3");

			ClientManager.getInstance().getClient(2)
					.restoreSession(qqUser, token, thirdId);
		}

		RenRenUser renrenUser = new RenRenUser();
		renrenUser.id = AppConfig.getInstance().get("renren_uid");
		if (renrenUser.id != null) {
			renrenUser.name = AppConfig.getInstance().get(
					"renren_username");
			// RenRen stores its avatar URL under the unprefixed key "headurl"; persistAccount and
			// clearAccount use the same key, so all three must change together.
			renrenUser.headUrl = AppConfig.getInstance().get("headurl");
			renrenUser.headImage = ImageFileUtils.getCachedDrawable(context,
					renrenUser.getId());
			if (renrenUser.headImage == null) {
				renrenUser.headImage = StringResources
						.loadDrawable("galmevel_icon.png");
				if (renrenUser.headUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							3, renrenUser.headUrl);
					getImage.start();
				}
			}

			RenRenToken token = new RenRenToken();
			token.token = AppConfig.getInstance().get(
					"renren_token");
			token.refreshToken = AppConfig.getInstance().get(
					"renren_refreshtoken");
			// A missing or malformed stored expiry makes parseLong throw NumberFormatException;
			// expiresAt becomes 0, which persistAccount treats as already expired.
			try {
				token.expiresAt = Long
						.parseLong(AppConfig.getInstance().get(
								"renren_expiresin"));
			} catch (NumberFormatException e) {
				token.expiresAt = 0;
				e.printStackTrace();
			}
			String thirdId = AppConfig.getInstance().get(
					"renren_idtv3");

			ClientManager.getInstance().getClient(3)
					.restoreSession(renrenUser, token, thirdId);
		}

		FacebookAccount facebookUser = new FacebookAccount();
		facebookUser.id = AppConfig.getInstance().get("facebook_uid");
		if (facebookUser.id != null) {
			facebookUser.name = AppConfig.getInstance().get(
					"facebook_screenname");
			facebookUser.headUrl = AppConfig.getInstance().get("facebook_headurl");
			facebookUser.headImage = ImageFileUtils.getCachedDrawable(context,
					facebookUser.getId());
			if (facebookUser.headImage == null) {
				facebookUser.headImage = StringResources
						.loadDrawable("galmevel_icon.png");
				if (facebookUser.headUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							4, facebookUser.headUrl);
					getImage.start();
				}
			}

			FacebookToken token = new FacebookToken();
			token.token = AppConfig.getInstance().get(
					"facebook_accesstoken");
			// Same rule as RenRen: an unreadable expiry is stored as 0.
			try {
				token.expiresAt = Long
						.parseLong(AppConfig.getInstance().get(
								"facebook_accessexpires"));
			} catch (NumberFormatException e) {
				token.expiresAt = 0;
				e.printStackTrace();
			}
			String thirdId = AppConfig.getInstance().get(
					"facebook_idtv3");
			ClientManager.getInstance().getClient(4)
					.restoreSession(facebookUser, token, thirdId);
		}
		
		TwitterAccount twitterUser = new TwitterAccount();
		twitterUser.id = AppConfig.getInstance().get("twitter_uid");
		if (twitterUser.id != null) {
			twitterUser.name = AppConfig.getInstance().get("twitter_uname");
			twitterUser.headUrl = AppConfig.getInstance().get("twitter_url");
			twitterUser.headImage = ImageFileUtils.getCachedDrawable(context,
					twitterUser.getId());
			if (twitterUser.headImage == null) {
				twitterUser.headImage = StringResources
						.loadDrawable("galmevel_icon.png");
				if (twitterUser.headUrl != null) {
					HeadImageDownloader getImage = new HeadImageDownloader(
							5, twitterUser.headUrl);
					getImage.start();
				}
			}

			OAuthToken token = new OAuthToken();
			token.key = AppConfig.getInstance().get(
					"twitter_accesstoken_key");
			token.secret = AppConfig.getInstance().get(
					"twitter_accesstoken_secret");
			// Twitter has no stored third-party id, so an empty string is passed instead of a
			// value from AppConfig.
			String thirdId = "";
			ClientManager.getInstance().getClient(5)
					.restoreSession(twitterUser, token, thirdId);
		}
	}

	/**
	 * Writes the client's current session to AppConfig. Credentials are saved only when every
	 * required field is non-null; the head URL and thirdId are saved independently, so they can
	 * outlive a rejected credential write.
	 */
	public static void persistAccount(int clientId) {
		switch (clientId) {
		case 1:
			SinaSharer sinaClient = (SinaSharer) ClientManager.getInstance()
					.getClient(1);
			// The casts assume client 1 is a SinaSharer holding a SinaToken and SinaAccount; any
			// other type throws ClassCastException.
			String token_sina = ((SinaToken) sinaClient.token).token;
			SinaAccount sinaUser = (SinaAccount) sinaClient.user;
			String uid_sina = sinaUser.id;
			String name_sina = sinaUser.name;
			if (token_sina != null && uid_sina != null && name_sina != null) {
				AppConfig.getInstance().put("sinaweibo_accesstoken",
						token_sina);
				AppConfig.getInstance().put("sinaweibo_uid", uid_sina);
				AppConfig.getInstance().put("sinaweibo_screenname",
						name_sina);
			}
			if (sinaUser.headUrl != null) {
				AppConfig.getInstance().put("sinaweibo_headurl",
						sinaUser.headUrl);
			}
			if (sinaClient.thirdId != null) {
				AppConfig.getInstance().put("sinaweibo_idtv3",
						sinaClient.thirdId);
			}
			break;
		case 2:
			QQSharer qqClient = (QQSharer) ClientManager.getInstance()
					.getClient(2);
			QQToken qqToken = (QQToken) qqClient.token;
			String qqTokenKey = qqToken.key;
			String qqTokenSecret = qqToken.secret;

			QQUser qqUser = (QQUser) qqClient.user;
			String qqUserId = qqUser.id;
			String qqName = qqUser.name;
			if (qqTokenKey != null && qqTokenSecret != null && qqUserId != null
					&& qqName != null) {
				AppConfig.getInstance().put("qqweibo_tokenkey",
						qqTokenKey);
				AppConfig.getInstance().put("qqweibo_tokensecret",
						qqTokenSecret);
				AppConfig.getInstance().put("qqweibo_userid", qqUserId);
				AppConfig.getInstance()
						.put("qqweibo_username", qqName);
			}
			if (qqUser.headUrl != null) {
				AppConfig.getInstance().put("qqweibo_headurl",
						qqUser.headUrl);
			}
			if (qqClient.thirdId != null) {
				AppConfig.getInstance().put("qqweibo_idtv3",
						qqClient.thirdId);
			}
			break;
		case 3:
			RenRenSharer renrenClient = (RenRenSharer) ClientManager
					.getInstance().getClient(3);
			RenRenToken rrToken = (RenRenToken) renrenClient.token;
			String rrTokenStr = rrToken.token;
			String rrTokenRefresh = rrToken.refreshToken;
			long expiresTime = rrToken.expiresAt;
			RenRenUser renrenUser = (RenRenUser) renrenClient.user;
			String renrenUserId = renrenUser.id;
			String renrenUserName = renrenUser.name;
			// RenRen credentials are saved only while unexpired, since expiresAt is compared with
			// the current epoch milliseconds; an expiry of 0 is never saved.
			if (rrTokenStr != null
					&& System.currentTimeMillis() < expiresTime
					&& renrenUserId != null && renrenUserName != null) {
				AppConfig.getInstance().put("renren_token", rrTokenStr);
				AppConfig.getInstance().put("renren_refreshtoken",
						rrTokenRefresh);
				// The expiry is stored as a decimal string so restoreAccounts can read it back
				// with Long.parseLong.
				AppConfig.getInstance().put("renren_expiresin",
						expiresTime + "");
				AppConfig.getInstance().put("renren_uid", renrenUserId);
				AppConfig.getInstance().put("renren_username",
						renrenUserName);
			}
			if (renrenUser.headUrl != null) {
				AppConfig.getInstance().put("headurl",
						renrenUser.headUrl);
			}
			if (renrenClient.thirdId != null) {
				AppConfig.getInstance().put("renren_idtv3",
						renrenClient.thirdId);
			}
			break;
		case 4:
			FacebookSharer facebookClient = (FacebookSharer) ClientManager
					.getInstance().getClient(4);
			FacebookToken facebookToken = (FacebookToken) facebookClient.token;
			String facebookTokenStr = facebookToken.token;
			long facebookExpiresTime = facebookToken.expiresAt;
			FacebookAccount facebookUser = (FacebookAccount) facebookClient.user;
			String facebookUserId = facebookUser.id;
			String facebookUserName = facebookUser.name;
			// Facebook follows the same rule: an expired token leaves the previously stored values
			// in place.
			if (facebookExpiresTime > System.currentTimeMillis()
					&& facebookTokenStr != null && facebookUserId != null
					&& facebookUserName != null) {
				AppConfig.getInstance().put("facebook_uid", facebookUserId);
				AppConfig.getInstance().put("facebook_screenname",
						facebookUserName);
				AppConfig.getInstance().put("facebook_accesstoken",
						facebookTokenStr);
				AppConfig.getInstance().put("facebook_accessexpires",
						facebookExpiresTime + "");
			}
			if (facebookUser.headUrl != null) {
				AppConfig.getInstance().put("facebook_headurl",
						facebookUser.headUrl);
			}
			if (facebookClient.thirdId != null) {
				AppConfig.getInstance().put("facebook_idtv3",
						facebookClient.thirdId);
			}
			break;
			
		case 5:
			TwitterClient twitterClient = (TwitterClient) ClientManager
					.getInstance().getClient(5);
			OAuthToken twitterToken = (OAuthToken) twitterClient.token;
			String key = twitterToken.key;
			String secret = twitterToken.secret;
			TwitterAccount twitterUser = (TwitterAccount) twitterClient.user;
			String twitterId = twitterUser.id;
			String twitterName = twitterUser.name;
			String twitterUrl = twitterUser.headUrl;
			// A null Twitter avatar URL is saved as "" so the key always gets written with the
			// credentials.
			if(twitterUrl == null){
				twitterUrl = "" ;
			}
			
			// The secret is not checked, so a null secret can be passed to put.
			if (  key != null && twitterId != null
					&& twitterName != null) {
				AppConfig.getInstance().put("twitter_accesstoken_key",
						key);
				AppConfig.getInstance().put("twitter_accesstoken_secret",
						secret);
				AppConfig.getInstance().put("twitter_uid",
						twitterId);
				AppConfig.getInstance().put("twitter_uname",
						twitterName);
				AppConfig.getInstance().put("twitter_url",
						twitterUrl);
			}
			break;
		}
	}

	/**
	 * Deletes the cached avatar first, because getId is read from the user before logout, then
	 * clears every key this platform writes in persistAccount.
	 */
	public static void clearAccount(Context context, int clientId) {
		String headId = ClientManager.getInstance().getClient(clientId).user.getId();
		if (headId != null) {
			ImageFileUtils.deleteCachedFile(context, headId);
		}
		ClientManager.getInstance().getClient(clientId).logout();
		switch (clientId) {
		case 1:
			AppConfig.getInstance().remove("sinaweibo_screenname");
			AppConfig.getInstance().remove("sinaweibo_uid");
			AppConfig.getInstance().remove("sinaweibo_accesstoken");
			AppConfig.getInstance().remove("sinaweibo_idtv3");
			AppConfig.getInstance().remove("sinaweibo_headurl");
			break;
		case 2:
			AppConfig.getInstance().remove("qqweibo_tokenkey");
			AppConfig.getInstance().remove("qqweibo_tokensecret");
			AppConfig.getInstance().remove("qqweibo_userid");
			AppConfig.getInstance().remove("qqweibo_username");
			AppConfig.getInstance().remove("qqweibo_idtv3");
			AppConfig.getInstance().remove("qqweibo_headurl");
			break;
		case 3:
			AppConfig.getInstance().remove("renren_uid");
			AppConfig.getInstance().remove("renren_username");
			AppConfig.getInstance().remove("renren_token");
			AppConfig.getInstance().remove("renren_refreshtoken");
			AppConfig.getInstance().remove("renren_expiresin");
			AppConfig.getInstance().remove("renren_idtv3");
			AppConfig.getInstance().remove("headurl");
			break;
		case 4:
			AppConfig.getInstance().remove("facebook_uid");
			AppConfig.getInstance().remove("facebook_screenname");
			AppConfig.getInstance().remove("facebook_accesstoken");
			AppConfig.getInstance().remove("facebook_accessexpires");
			AppConfig.getInstance().remove("facebook_idtv3");
			AppConfig.getInstance().remove("facebook_headurl");
			break;
		case 5:
			AppConfig.getInstance().remove("twitter_accesstoken_key");
			AppConfig.getInstance().remove("twitter_accesstoken_secret");
			AppConfig.getInstance().remove("twitter_url");
			AppConfig.getInstance().remove("twitter_uid");
			AppConfig.getInstance().remove("twitter_uname");
			break;
		}
	}
}
