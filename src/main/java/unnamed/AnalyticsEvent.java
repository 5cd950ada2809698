/*
 * Mutable event record. When stored is true, the dispatcher knows the row is already in the
 * database and does not insert it again.
 */
package unnamed;

public final class AnalyticsEvent {

    // Attributes
    String eventId;
    String eventInfo;
    boolean stored;

    public AnalyticsEvent() {
    }

    @Override
    public final String toString() {
        return "{id: " + this.eventId + " info: " + this.eventInfo + " stored: " + this.stored + "}";
    }
}
