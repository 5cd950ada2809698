/*
 * Broadcast receiver bound to one AudioService: it reads the integer extra "action_type", which is
 * 0 when absent. Only for value 1 does it report a "View" analytics event carrying the service's
 * current play URL and the view type "radio"; every other value is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galmevel.MediaPlay.AudioService;

import java.util.HashMap;

public final class ActionReceiver extends BroadcastReceiver {
	final AudioService service;
	public ActionReceiver(AudioService service){
		this.service=service;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("action_type", 0)){
		case 1:
			HashMap attrs=new HashMap();
			attrs.put("url", AudioService.getPlayUrl(service));
			attrs.put("viewtype", "radio");
			AnalyticsFacade.trackEventWithAttributes("View",attrs);
			break;
		default:
			break;
		}
	}
}
