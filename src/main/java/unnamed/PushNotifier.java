/*
 * Turns each push message into a status-bar notification that opens the app's PUSH action carrying
 * the channel url, type, name, id and end time, and records a pushengine_getmessage analytics
 * event with the channel name. Nothing happens when the service has no icon resource.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import galmevel.push.PushMessageService;

import java.util.HashMap;

public final class PushNotifier implements PushListener {

	final PushMessageService service;

	public PushNotifier(PushMessageService parent) {
		service = parent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onPushMessage(PushMessage msg) {
		if (PushMessageService.getIconResourceId(service) < 0)
			return;
		NotificationManager mNM = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(PushMessageService
				.getIconResourceId(service), "", System.currentTimeMillis());
		Intent pushIntent = new Intent(service.getPackageName()
				+ ".galmevel.intent.action.PUSH");
		ChannelInfo channel = msg.item;
		// msg.item and its stream must be non-null here or this throws before anything is posted.
		pushIntent.putExtra("channel_url", channel.stream.url);
		pushIntent.putExtra("channel_type", channel.type);
		pushIntent.putExtra("channel_name", channel.name);
		pushIntent.putExtra("channel_id", channel.id);
		pushIntent.putExtra("endTime", msg.endTime);
		pushIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT makes each new push overwrite the extras of the
		// earlier pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
				pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String title = channel.name;
		// A channel without a name falls back to the app name as the title.
		if (title == null)
			title = PushMessageService.getAppName(service);
		notification.setLatestEventInfo(service, title, msg.alert,
				contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = msg.alert;
		// 统计该用户接收了看点推送
		HashMap map = new HashMap();
		map.put("Dname", channel.name);
		AnalyticsFacade.trackCustomEventWithAttributes(service
				.getApplicationContext(), "pushengine_getmessage", map);
		// The fixed id 6666 makes each push replace the previous notification instead of adding
		// another.
		mNM.notify(6666, notification);
	}
}
