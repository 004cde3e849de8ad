package fonts;

/** A pending font load; callback hears of the loaded typeface and may be null. */
public final class TypefaceRequest {
    public final Object callback;

    public TypefaceRequest(Object callback) {
        this.callback = callback;
    }
}
