/*
 * This background task is started by the AnalyticsTracker constructor. It first trims the stored
 * data through DbOperator, then reads the Wi-Fi MAC address and writes it, together with the Wi-Fi
 * objects, straight into the tracker's fields.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

final class MacAddressThread extends Thread{
	final AnalyticsTracker 	analytics;
	
	MacAddressThread(AnalyticsTracker tracker){
		super();
		analytics = tracker;
	}
	
	public final void run(){
	    // dbOperator is set before this thread starts, but release on exit can clear its adapter,
	    // and then deleteAll does nothing.
	    if (analytics.dbOperator != null){
			analytics.dbOperator.deleteAll();
		}
		analytics.wifiManager = (WifiManager) analytics.appContext.getSystemService(Context.WIFI_SERVICE);
		if (analytics.wifiManager != null){
			analytics.wifiInfo = analytics.wifiManager.getConnectionInfo();
			if (analytics.wifiInfo != null){
				analytics.macAddress = analytics.wifiInfo.getMacAddress();
			}
		}
    }
}
