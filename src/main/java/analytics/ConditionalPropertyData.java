/*
 * Immutable value for a conditional user property: all fields are final and assigned once in the
 * constructor without validation, so null names or events and negative durations are stored as
 * given.
 */
package analytics;

/** A user property set once its trigger event is logged, with the events for each outcome. */
public final class ConditionalPropertyData {
    public final String appId;
    public final String origin;
    /**
     * Carries its own timestamp, kept apart from creationTimestamp, so the two can differ.
     */
    public final EventParam property;
    public final long creationTimestamp;
    public final boolean active;
    public final String triggerEventName;
    public final EventInfo timedOutEvent;
    public final long triggerTimeout;
    public final EventInfo triggeredEvent;
    public final long timeToLive;
    public final EventInfo expiredEvent;

    public ConditionalPropertyData(String appId, String origin, EventParam property, long creationTimestamp,
            boolean active, String triggerEventName, EventInfo timedOutEvent, long triggerTimeout,
            EventInfo triggeredEvent, long timeToLive, EventInfo expiredEvent) {
        this.appId = appId;
        this.origin = origin;
        this.property = property;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
