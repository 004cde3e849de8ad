package analytics;

import java.util.EnumMap;

/**
 * Storage consent with the source that set it. Stored as "G1" and one ConsentValue code each for
 * ad storage and analytics storage; a lower source number takes precedence.
 */
public final class ConsentState {
    private static final ConsentType[] STORED = {ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE};
    public final EnumMap<ConsentType, ConsentValue> values;
    public final int source;

    public ConsentState(EnumMap<ConsentType, ConsentValue> values, int source) {
        this.values = new EnumMap<>(values);
        this.source = source;
    }

    public ConsentState(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    public static ConsentState parse(String stored, int source) {
        EnumMap<ConsentType, ConsentValue> values = new EnumMap<>(ConsentType.class);
        if (stored != null && stored.startsWith("G1")) {
            for (int i = 0; i < STORED.length && i + 2 < stored.length(); i++) {
                values.put(STORED[i], ConsentValue.fromCode(stored.charAt(i + 2)));
            }
        }
        return new ConsentState(values, source);
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder("G1");
        for (ConsentType type : STORED) sb.append(get(type).code);
        return sb.toString();
    }

    public ConsentValue get(ConsentType type) {
        ConsentValue value = values.get(type);
        return value == null ? ConsentValue.UNINITIALIZED : value;
    }

    /** Anything but an explicit denial counts as granted. */
    public boolean isGranted(ConsentType type) {
        return get(type) != ConsentValue.DENIED;
    }

    public static boolean hasPrecedence(int proposedSource, int storedSource) {
        return proposedSource <= storedSource;
    }

    @Override
    public String toString() {
        return serialize() + "@" + source;
    }
}
