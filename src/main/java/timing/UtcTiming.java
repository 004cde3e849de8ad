package timing;

/** A manifest's UTCTiming element: the scheme URI and its value (a time or a URL). */
public final class UtcTiming {
    public final String scheme;
    public final String value;

    public UtcTiming(String scheme, String value) {
        this.scheme = scheme;
        this.value = value;
    }
}
