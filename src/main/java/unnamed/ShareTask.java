/*
 * Runnable that shares the current channel to every authorized social client. It first checks that
 * the SharePanel has an infoProvider and a shareInfo; without them it only logs a warning. It asks
 * VideoApi.cutVideo for a micro video and reads the micro video URL and id from the JSON reply.
 * For each of client slots 1 to 4 that is authorized, it starts a separate thread running a
 * WeiboUpdateTask, so posts run concurrently. All of those tasks report to the panel's
 * internalCallback.
 */
package unnamed;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShareTask implements Runnable {

	final SharePanel controller;

	private String sinaParam;

	private String qqParam;

	/**
	 * Passed to VideoApi.cutVideo together with the stream URL.
	 */
	private JSONArray shareItems;

	public ShareTask(SharePanel controller, String sinaParam, String qqParam, JSONArray shareItems) {
		this.sinaParam = null;
		this.qqParam = null;
		this.shareItems = null;
		this.controller = controller;
		this.sinaParam = sinaParam;
		this.qqParam = qqParam;
		this.shareItems = shareItems;
	}

	public final void run() {
		if (this.controller.infoProvider == null) {
			Log.w("ShareController", "missing network manager.");
		} else if (this.controller.shareInfo == null) {
			Log.w("ShareController", "missing chanel info.");
		} else {
			// cutVideo can return null. In that case microUrl and microId stay null and the share
			// tasks still start without the micro video parts.
			JSONObject OnlineVideoMicro = VideoApi.cutVideo(this.controller.shareInfo.stream.url,
					this.shareItems, this.controller.infoProvider);
			String microUrl = null;
			String microId = null;
			if (OnlineVideoMicro != null) {
				try {
					final String code = OnlineVideoMicro.getString("CODE");
					// Data is read only when "CODE" equals SUCCESS, ignoring case. getString
					// throws JSONException for a missing key, which is caught below. If
					// "MICRO_VIDEO_ID" is missing, microUrl keeps the value already read and
					// microId stays null.
					if (code != null && code.equalsIgnoreCase("SUCCESS")) {
						final JSONObject data = OnlineVideoMicro.getJSONObject("DATA");
						microUrl = data.getString("MICRO_VIDEO_URL");
						microId = data.getString("MICRO_VIDEO_ID");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Slots 1 to 4 match the icon slots checked in LoginShareView. Each client is checked
			// and posted to on its own, so several may post for one run.
			final SocialClient sinaClient = ClientManager.getInstance().getClient(1);
			if (sinaClient.isAuthorized()) {
				// A price of 2 sets the bitmap flag on the task. Otherwise, a type 2 channel with
				// an image path has its image saved as "SignPic.png" first.
				final boolean sceneShot = this.controller.shareInfo.price == 2;
				if (!sceneShot && this.controller.shareInfo.type == 2 && this.controller.shareData.imagePath != null) {
					final MediaFileManager loader = PlayerEnvironment.getLoader();
					if (loader != null) {
						loader.saveFile(this.controller.shareData.imagePath, "SignPic.png");
					}
				}
				// The image save above runs on this thread, so it completes before the post thread
				// starts.
				new Thread(new WeiboUpdateTask(this.controller.context, 1)
						.setMessage(this.sinaParam)
						.setExtra(this.controller.title)
						.setActionType(0)
						.setSuffixAndGroupId(microUrl, microId)
						.setHandler(this.controller.shareInfo)
						.setHasBitmap(sceneShot).setListener(this.controller.internalCallback)).start();
			}
			final SocialClient qqClient = ClientManager.getInstance().getClient(2);
			if (qqClient.isAuthorized()) {
				final boolean sceneShot = this.controller.shareInfo.price == 2;
				if (!sceneShot && this.controller.shareInfo.type == 2 && this.controller.shareData.imagePath != null
						&& PlayerEnvironment.getLoader() != null) {
					// Slot 2 saves to "SignPic_QQ.png", a separate file from slot 1. This keeps
					// the two concurrently running posts apart.
					PlayerEnvironment.getLoader().saveFile(this.controller.shareData.imagePath, "SignPic_QQ.png");
				}
				new Thread(new WeiboUpdateTask(this.controller.context, 2)
						.setMessage(this.qqParam)
						.setExtra(this.controller.title)
						.setSuffixAndGroupId(microUrl, microId)
						.setHasBitmap(this.controller.shareInfo.price == 2)
						.setActionType(0)
						.setHandler(this.controller.shareInfo)
						.setListener(this.controller.internalCallback)).start();
			}
			final SocialClient renrenClient = ClientManager.getInstance().getClient(3);
			if (renrenClient.isAuthorized()) {
				// Slots 3 and 4 reuse sinaParam as their message. Unlike slots 1 and 2, they set
				// no extra title or handler.
				new Thread(new WeiboUpdateTask(this.controller.context, 3)
						.setMessage(this.sinaParam)
						.setHasBitmap(this.controller.shareInfo.price == 2)
						.setActionType(0)
						.setSuffixAndGroupId(microUrl, microId)
						.setListener(this.controller.internalCallback)).start();
			}
			final SocialClient fbClient = ClientManager.getInstance().getClient(4);
			if (fbClient.isAuthorized()) {
				new Thread(new WeiboUpdateTask(this.controller.context, 4)
						.setMessage(this.sinaParam)
						.setHasBitmap(this.controller.shareInfo.price == 2)
						.setActionType(0)
						.setSuffixAndGroupId(microUrl, microId)
						.setListener(this.controller.internalCallback)).start();
			}
		}
	}
}
