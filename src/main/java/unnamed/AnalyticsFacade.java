/*
 * Routes static analytics calls to one shared AnalyticsTracker kept in a static field. Methods
 * that take a Context create the tracker on first use. trackEvent and trackEventWithAttributes do
 * not create it, so one of the Context methods must run before them.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class AnalyticsFacade {
	public static AnalyticsTracker analytics = null;
	
	/**
	 * 功能描述：[该方法是用来自定义事件 ，此方法只触发事件，暂不为此事件做统计 ]<br>
	 */
	public static void trackCustomEvent(Context act, String eventId) {
		// Lazy creation keeps one tracker for all later calls, and the first Context passed
		// becomes its appContext.
		if (analytics == null) {
			analytics = new AnalyticsTracker(act);
		}
		analytics.trackCustomEvent(act, eventId);
	}
	
	/**
	 * 功能描述：[添加多个特定属性值的自定义事件，放到hashmap中 ，此方法只触发事件，暂不为此事件做统计] <br>
	 * 例如 {key, value}
	 */
	public static void trackCustomEventWithAttributes(Context act, String eventId,
			HashMap attributeMap) {
		if (analytics == null) {
			analytics = new AnalyticsTracker(act);
		}
		analytics.trackCustomEventWithAttributes(act,eventId, attributeMap);
	}
	
	
	public static void trackEvent(String eventId) {
		analytics.trackEvent(eventId, "Custom_Event");
	}
	
	public static void trackEventWithAttributes(String eventId, HashMap attibuteMap) {
		analytics.trackEventWithAttributes(eventId, "Custom_Event", attibuteMap);
	}
	
	public static void setAppKey(Context act, String appKey) {
		if (analytics == null) {
			analytics = new AnalyticsTracker(act);
		}
		// The key goes to a static field of the tracker, which is used only when the device-level
		// key is null or "none".
		analytics.setAppKey(appKey);
	}
	
}
