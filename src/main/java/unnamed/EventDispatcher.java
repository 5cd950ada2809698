/*
 * Background thread, kept as one static instance, that saves queued events in the analytics_v3
 * table and passes them to EventFilter.handle. enqueue adds an event and wakes the loop, which
 * inserts each new event first. When the mode's timing rule allows, the loop handles the event and
 * deletes its rows by event id once handle returns true. When the queue empties while connected,
 * the loop reads up to two saved rows back, so unhandled events are tried again.
 * ConnectivityReceiver updates connected and wakes the thread, and shutdown lets the loop end by
 * clearing instance and closing the database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class EventDispatcher extends Thread {

    private Context context;
    private AnalyticsDatabase database;
    private EventFilter eventFilter;
    private RemoteConfigLoader configLoader;

    /**
     * getReadyEvents hands this queue out, but this class never reads or fills it; it is set to
     * null when the thread ends.
     */
    private LinkedBlockingQueue readyEvents;
    /**
     * Events waiting for the loop, added by enqueue and by the reload of saved rows; only run
     * removes them.
     */
    private LinkedBlockingQueue pendingEvents;
    /**
     * Set first by the constructor's network check and later by ConnectivityReceiver. When true,
     * 'rt' mode dispatches and the loop reloads saved rows.
     */
    public boolean connected;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Dispatch mode read by run: 'rt', 'in' or 'as'. The field is private and never reassigned, so
     * the 'in' and 'as' branches and flushInterval have no effect here.
     */
    private String mode = "rt";
    /**
     * Milliseconds of the last dispatch attempt. It stays 0 until the first attempt, which is what
     * the 'as' mode tests.
     */
    private long lastFlushTime = 0;
    private int flushInterval = 0;
    private boolean running;
    static EventDispatcher instance;

    private EventDispatcher(final Context context) {
        this.readyEvents = new LinkedBlockingQueue();
        this.pendingEvents = new LinkedBlockingQueue();
        // Running from construction, so a shutdown before the thread starts still ends it.
        this.running = true;
        // The application context lives as long as the thread, and the receiver is later
        // unregistered through this same context.
        this.context = context.getApplicationContext();
        this.database = new AnalyticsDatabase(context);
        // The database is opened on the caller's thread, before the loop starts.
        this.database.open();
        this.configLoader = new RemoteConfigLoader(this.context);
        this.configLoader.setListener(new DispatcherConfigListener(this));
        this.eventFilter = new EventFilter();
        final NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The first state comes from the active network; later changes arrive through the receiver
        // registered below.
        this.connected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        this.connectivityReceiver = new ConnectivityReceiver(this, (byte) 0);
        this.context.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * The first call creates and starts the thread. Later calls set running back to true so a
     * pending shutdown does not end the loop.
     */
    public static synchronized EventDispatcher getInstance(final Context context) {
        if (EventDispatcher.instance == null) {
            EventDispatcher.instance = new EventDispatcher(context);
            EventDispatcher.instance.start();
        } else {
            EventDispatcher.instance.running = true;
        }
        return EventDispatcher.instance;
    }

    public final LinkedBlockingQueue getReadyEvents() {
        return this.readyEvents;
    }

    /**
     * The add happens before the notify, so a loop waiting on this monitor finds the event when it
     * rechecks the queue.
     */
    public final void enqueue(final AnalyticsEvent analyticsEvent) {
        this.pendingEvents.add(analyticsEvent);
        synchronized (this) {
            this.notifyAll();
        }
    }

    private List loadStoredEvents() {
        final AnalyticsDatabase analyticsDatabase = this.database;
        // Read 2 records each time
        final List<AnalyticsEvent> analyticsEvents = new ArrayList<>();
        if (analyticsDatabase.database == null || !analyticsDatabase.database.isOpen()) {
            analyticsDatabase.open();
        }
        // "limit 0,2" returns two rows in table order, with no ORDER BY. A row stays until a true
        // handle deletes it, so the same rows come back on each reload until then.
        final Cursor rawQuery = analyticsDatabase.database.rawQuery("select * from analytics_v3 limit 0,2", null);
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                final AnalyticsEvent event = new AnalyticsEvent();
                event.eventId = rawQuery.getString(rawQuery.getColumnIndex("event_id"));
                event.eventInfo = rawQuery.getString(rawQuery.getColumnIndex("event_info"));
                // stored=true keeps run from inserting the row a second time.
                event.stored = true;
                analyticsEvents.add(event);
            }
            rawQuery.close();
        }
        return analyticsEvents;
    }

    public final void run() {
        // Thread.run does nothing here, because no Runnable was given to the constructor.
        super.run();
        while (true) {
            if (!this.pendingEvents.isEmpty()) {
                // Only this thread removes events, so after the non-empty check poll returns an
                // event.
                final AnalyticsEvent event = (AnalyticsEvent) this.pendingEvents.poll();

                // Events that are not in the database yet are saved first.
                if (!event.stored) {
                    final AnalyticsDatabase analyticsDatabase = this.database;
                    final String eventId = event.eventId;
                    final String eventInfo = event.eventInfo;
                    final ContentValues contentValues = new ContentValues();
                    contentValues.put("event_id", eventId);
                    contentValues.put("event_info", eventInfo);
                    // The same reopen guard comes before every database access in this class.
                    if (analyticsDatabase.database == null || !analyticsDatabase.database.isOpen()) {
                        analyticsDatabase.open();
                    }
                    analyticsDatabase.database.insert("analytics_v3", null, contentValues);
                }

                // && binds tighter than ||, so the condition is three separate mode cases. When
                // none holds, the event leaves the queue but its saved row stays for a later
                // reload.
                long currentTime = System.currentTimeMillis();

                // Dispatch in real-time mode when connected, in interval mode once the interval has elapsed,
                // or once at startup.
                if (mode.equals("rt") && connected || mode.equals("in") && currentTime - lastFlushTime > flushInterval || mode.equals("as") && lastFlushTime <= 0) {
                    // update last report time
                    lastFlushTime = currentTime;
                    // A true result deletes every saved row that shares this event_id.
                    if (EventFilter.handle(event.eventInfo)) {
                        final AnalyticsDatabase analyticsDatabase = this.database;
                        final String eventId = event.eventId;
                        if (analyticsDatabase.database == null || !analyticsDatabase.database.isOpen()) {
                            analyticsDatabase.open();
                        }
                        analyticsDatabase.database.delete("analytics_v3", "event_id = ?", new String[] { eventId });
                    } else if (this.running) {
                        // The row stays saved; wait before the saved rows are read again.
                        synchronized (this) {
                            try {
                                // Waits up to 60 seconds, or until enqueue, shutdown or a
                                // connectivity notify wakes it. The event is not requeued and
                                // comes back only through a reload.
                                this.wait(60000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Reload stored events when the queue is empty and the network is available
            if (this.pendingEvents.isEmpty() && connected && this.running) {
                // This adds at most two events per pass, so a large backlog drains over many
                // passes.
                final List listOfStoredEvents = this.loadStoredEvents();
                if (listOfStoredEvents != null && !listOfStoredEvents.isEmpty()) {
                    for (final AnalyticsEvent event : (List<AnalyticsEvent>) listOfStoredEvents) {
                        if (event != null) {
                            this.pendingEvents.add(event);
                        }
                    }
                }
            }

            // After all above, if pendingEvents still is empty, go to sleep ...
            if (this.pendingEvents.isEmpty()) {
                if (this.running) {
                    synchronized (this) {
                        try {
                            // Untimed wait, ended by enqueue, shutdown or the receiver's notify;
                            // the loop then checks everything again from the top.
                            this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Cleared under getInstance's lock, so getInstance never hands out (and sets
                    // running on) a dispatcher that is already ending.
                    synchronized (EventDispatcher.class) {
                        if (!this.running) {
                            EventDispatcher.instance = null;
                            break;
                        }
                    }
                }
            }
        }
        // Cleanup runs once, on this thread, after instance has been cleared.
        this.readyEvents = null;
        this.pendingEvents = null;
        this.context.unregisterReceiver(this.connectivityReceiver);
        final AnalyticsDatabase analyticsDatabase2 = this.database;
        analyticsDatabase2.database.close();
        analyticsDatabase2.database = null;
        this.database = null;
    }

    public final void shutdown() {
        // running is set before the notify, so the woken loop finishes the queue and then exits. A
        // getInstance call made before it exits sets running back to true and keeps the loop
        // going.
        this.running = false;
        synchronized (this) {
            this.notifyAll();
        }
    }
}
