/*
 * Receives the result of a finished network request and passes the response body to one of three
 * MediaFileManager handlers, chosen by a numeric type. The type usually comes from the request's
 * bulkIndex. For bulk index 18 it is read instead from the ImageRequest carried inside the
 * DrawableRequest tag.
 */
package unnamed;

import android.util.Log;

final class DownloadCallback
	implements RequestCallback
{
	final MediaFileManager owner;
	DownloadCallback(MediaFileManager owner){
		super();
		
		this.owner = owner;
	}
	@Override
	public final void onComplete(final NetworkRequest requestItem, final byte[] responseBody, int responseCode) {
		// A null or empty body counts as a failed download. The failure is logged with the
		// response code and nothing is dispatched.
		int bodySize = (responseBody == null ? 0 : responseBody.length);
		if (bodySize <= 0) {
			Log.i("MediaFileManager", "onResponsed :download failed.responseCode=" + responseCode);
			return;
		}

		// store resource object
		int type = requestItem.bulkIndex;
		if (requestItem.bulkIndex == 18) {
			type = ((ImageRequest) ((DrawableRequest) requestItem.tag).payload).code;
		}
		// Types 1–5, 7–15 and 17 all fall through to the image handler. Types 6 and 16 have their
		// own handlers, and any other type is dropped silently.
		switch (type) {
		case 1:
		case 2:
		case 3:
			
		case 4:
		case 5:
		case 7:
		case 8:
			
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 17:
			MediaFileManager.onImageReceived(owner, requestItem, responseBody);
			break;

		case 6:
			MediaFileManager.onVideoReceived(owner, requestItem, responseBody);
			break;

		case 16:
			MediaFileManager.onChannelListReceived(owner, requestItem, responseBody);
			break;
		}
	}
}
