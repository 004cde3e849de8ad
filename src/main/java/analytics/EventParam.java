package analytics;

/** A user property value with the time it was set. */
public final class EventParam {
    public final long timestamp;
    public final Object value;
    public final String name;
    public final String origin;

    public EventParam(long timestamp, Object value, String name, String origin) {
        this.timestamp = timestamp;
        this.value = value;
        this.name = name;
        this.origin = origin;
    }
}
