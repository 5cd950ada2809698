/*
 * Builds share content in the background and sends it to each authorized client from 1 to 5, each
 * on its own new thread. For source type 1 it reads the program name from cached epg data and
 * fetches share info. When that info exists, it calls VideoApi.cutVideo on the current stream URL
 * and reads MICRO_VIDEO_URL and MICRO_VIDEO_ID from the reply's DATA. Type 0 channels share a
 * fixed text with the stream URL, and other types share null messages. Clients 1 and 2 also get
 * the program name and the channel. Clients 4 and 5 always claim a bitmap, and client 3 never
 * does.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 获取分享信息，并分享到已启用的各客户端
final class MediaDownloadTask extends AsyncTask {
	final PlayerControlOverlay player;

	private MediaDownloadTask(final PlayerControlOverlay player) {
		super();
		this.player = player;
	}

	MediaDownloadTask(final PlayerControlOverlay player, final byte unused) {
		this(player);
	}

	@Override
	protected final Object doInBackground(final Object[] aparams) {
		return download();
	}

	private Void download() {
		// message and altMessage are final and assigned exactly once on every branch. especialUrl
		// starts as null, and readyGroupId is assigned on every path.
		final String message, altMessage;
		String especialUrl = null, readyGroupId;
		String programName = null;

		final SignPicInfo signPic;

		if (player.channel.getSourceType() == 1) {
			if (player.epgDataRef != null) {
				final JSONObject epgJSON = (JSONObject) player.epgDataRef.get();
				final VideoInfo epg = UserUtils.getEpgInfo(player.channel.id,
						1, epgJSON);
				if (epg != null) {
					programName = epg.epgName;
				}
			}

			signPic = UserUtils.getShareInfo( //
					player.displayMode, player.channel.id, PlayerEnvironment.getNetCache());
			if (signPic != null) {
				message = signPic.message;
				altMessage = signPic.altMessage;

				final JSONObject data = VideoApi.cutVideo( //
						player.channel.stream.url, null, PlayerEnvironment.getNetCache());

				try {
					final JSONObject ret = (data == null) ? null : data
							.getJSONObject("DATA");
					// A null cutVideo reply leaves both the URL and the group id null.
					if (ret == null) {
						especialUrl = null;
						readyGroupId = null;
					} else {
						especialUrl = ret.getString("MICRO_VIDEO_URL");
						readyGroupId = ret.getString("MICRO_VIDEO_ID");
					}

				} catch (final JSONException jsonError) {
					jsonError.printStackTrace();
					// If DATA or MICRO_VIDEO_ID is missing, the group id is null, but especialUrl
					// keeps any URL already read. A reply with only MICRO_VIDEO_URL therefore
					// shares that URL with no id.
					readyGroupId = null;
				}
			} else {
				message = null;
				altMessage = null;
				readyGroupId = null;
			}
		} else if (player.channel.getSourceType() == 0) {
			// Type 0 uses the client manager's share text followed by the channel name and "。" for
			// both messages, and shares the stream URL itself as the link.
			message = ClientManager.getInstance().shareText + player.channel.name + "。";
			altMessage = ClientManager.getInstance().shareText + player.channel.name + "。";

			signPic = null;

			especialUrl = player.channel.stream.url;
			readyGroupId = null;
		} else {
			message = null;
			altMessage = null;
			readyGroupId = null;

			signPic = null;
		}

		// Each client is checked in turn, and each authorized one runs its WeiboUpdateTask on a
		// separate thread, so several posts can run at the same time.
		if (ClientManager.getInstance().getClient(1).isAuthorized()) {
			final boolean hasBitmap;
			// For client 1, the share image is saved as SignPic.png when share info has an image
			// path and a loader exists. Otherwise a bitmap is claimed only for channels with price
			// 2.
			if (signPic != null && !TextUtils.isEmpty(signPic.imagePath)
					&& PlayerEnvironment.getLoader() != null) {
				PlayerEnvironment.getLoader().saveFile(signPic.imagePath, "SignPic.png");
				hasBitmap = true;
			} else {
				hasBitmap = player.channel.price == 2;
			}

			final WeiboUpdateTask qzone = new WeiboUpdateTask(player.context,
					1);

			qzone.setMessage(message) //
					.setExtra(programName)
					.setSuffixAndGroupId( //
							especialUrl, readyGroupId)
					.setHasBitmap(hasBitmap) //
					.setHandler(player.channel) //
					.setActionType(1)
					.setListener(player.pageListener);
			new Thread(qzone).start();
		}

		if (ClientManager.getInstance().getClient(2).isAuthorized()) {
			final WeiboUpdateTask qq = new WeiboUpdateTask(player.context,
					2);

			qq.setMessage(altMessage) //
					.setExtra(programName) //
					.setSuffixAndGroupId( //
							especialUrl, readyGroupId)
					.setActionType(1)
					.setListener(player.pageListener) //
					.setHandler(player.channel);
			new Thread(qq).start();
		}

		if (ClientManager.getInstance().getClient(3).isAuthorized()) {
			final WeiboUpdateTask weibo = new WeiboUpdateTask(
					player.context, 3);

			weibo.setMessage(message) //
					.setSuffixAndGroupId(especialUrl, readyGroupId) //
					.setHasBitmap(false) //
					.setActionType(1) //
					.setListener(player.pageListener);

			new Thread(weibo).start();
		}

		if (ClientManager.getInstance().getClient(4).isAuthorized()) {

			final WeiboUpdateTask douban = new WeiboUpdateTask( //
					player.context, 4);

			douban.setMessage(message) //
					.setSuffixAndGroupId(especialUrl, readyGroupId) //
					.setHasBitmap(true) //
					.setActionType(1) //
					.setListener(player.pageListener);
			new Thread(douban).start();
		}

		if (ClientManager.getInstance().getClient(5).isAuthorized()) {

			final WeiboUpdateTask kaixin = new WeiboUpdateTask( //
					player.context, 5);

			kaixin.setMessage(message) //
					.setSuffixAndGroupId(especialUrl, readyGroupId) //
					.setHasBitmap(true) //
					.setActionType(1) //
					.setListener(player.pageListener);
			new Thread(kaixin).start();
		}

		return null;
	}
}
