package analytics;

import android.os.Bundle;
import java.util.EnumMap;

/**
 * DMA consent: ad user data, whether the user is in a DMA region and the consent string, with the
 * source that set them. Stored as "source;code;region;string" (region 1, 0 or -).
 */
public final class ConsentSettings {
    public final EnumMap<ConsentType, ConsentValue> values;
    public final int source;
    public final Boolean dmaRegion;
    public final String consentString;
    public final String serialized;

    public ConsentSettings(EnumMap<ConsentType, ConsentValue> values, int source, Boolean dmaRegion, String consentString) {
        this.values = new EnumMap<>(ConsentType.class);
        this.values.put(ConsentType.AD_USER_DATA, ConsentValue.UNINITIALIZED);
        this.values.putAll(values);
        this.source = source;
        this.dmaRegion = dmaRegion;
        this.consentString = consentString;
        serialized = source + ";" + this.values.get(ConsentType.AD_USER_DATA).code + ";"
                + (dmaRegion == null ? "-" : dmaRegion ? "1" : "0") + ";" + (consentString == null ? "" : consentString);
    }

    public ConsentSettings(Boolean adUserData, int source, Boolean dmaRegion, String consentString) {
        this(map(adUserData == null ? ConsentValue.UNINITIALIZED : adUserData ? ConsentValue.GRANTED : ConsentValue.DENIED),
                source, dmaRegion, consentString);
    }

    private static EnumMap<ConsentType, ConsentValue> map(ConsentValue adUserData) {
        EnumMap<ConsentType, ConsentValue> values = new EnumMap<>(ConsentType.class);
        values.put(ConsentType.AD_USER_DATA, adUserData);
        return values;
    }

    /** The stored form; null or a malformed one gives unset settings of source 100. */
    public static ConsentSettings parse(String stored) {
        if (stored != null) {
            String[] parts = stored.split(";", -1);
            try {
                if (parts.length == 4 && parts[1].length() == 1) {
                    return new ConsentSettings(map(ConsentValue.fromCode(parts[1].charAt(0))), Integer.parseInt(parts[0]),
                            "-".equals(parts[2]) ? null : "1".equals(parts[2]), parts[3].isEmpty() ? null : parts[3]);
                }
            } catch (NumberFormatException e) {
                // falls through to the unset settings
            }
        }
        return new ConsentSettings((Boolean) null, 100, null, null);
    }

    /** Reads "ad_user_data" ("granted" / "denied") from the bundle. */
    public static ConsentSettings fromBundle(int source, Bundle bundle) {
        String value = bundle.getString("ad_user_data");
        return new ConsentSettings("granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null,
                source, null, null);
    }

    @Override
    public String toString() {
        return serialized;
    }
}
