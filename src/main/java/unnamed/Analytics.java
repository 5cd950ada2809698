/*
 * Static entry points that fetch the shared AnalyticsTracker2 for a context and hand one event to
 * it. Each overload picks a different tracker call, and every call overwrites the public tracker
 * field with the instance it fetched.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class Analytics {

    public static AnalyticsTracker2 tracker;

    public static void track(Context context, String eventId, String eventInfo) {
        tracker = AnalyticsTracker2.getInstance(context);
        tracker.sendEventEnd(eventId, eventInfo);
    }

    public static void track(Context context, String eventId, Map eventInfo) {
        tracker = AnalyticsTracker2.getInstance(context);
        tracker.sendEvent(eventId, eventInfo);
    }

    public static void track(Context context, String eventId, Map eventInfo, String preview) {
        tracker = AnalyticsTracker2.getInstance(context);
        tracker.sendEventBegin(eventId, eventInfo, preview);
    }

}
