/*
 * Declares measurement settings as constants, each a key with a default of Long, Boolean or
 * Integer type; callers cast what get returns to the type they expect.
 */
package analytics;

/** Measurement settings with their default values; AppIdentity lets the manifest override them. */
public final class Flags {
    public static final Flag healthMonitorWindow = new Flag("measurement.health_monitor.sample_period", 3600000L);
    public static final Flag triggerUris = new Flag("measurement.trigger_uris", false);
    public static final Flag uploadDelay = new Flag("measurement.upload.initial_delay", 60000L);
    /**
     * Unlike the other delays this default is an Integer counting seconds, so a caller casting it
     * to Long would get ClassCastException.
     */
    public static final Flag bootDelaySeconds = new Flag("measurement.trigger_uris.boot_delay", 60);
    public static final Flag reconnectDelay = new Flag("measurement.service.reconnect_millis", 10000L);
    public static final Flag idleDisconnect = new Flag("measurement.service.idle_disconnect_millis", 60000L);
    /**
     * 1800000 ms is 30 minutes; PreferenceStore.isSessionExpired and
     * AnalyticsDelegate.onCollectionEnabled read it as a Long.
     */
    public static final Flag sessionTimeout = new Flag("measurement.session.timeout_millis", 1800000L);
    public static final Flag clientUpload = new Flag("measurement.client_upload", false);
    public static final Flag consentUpload = new Flag("measurement.service.consent_upload", true);

    private Flags() {
    }

    public static final class Flag {
        public final String key;
        public final Object defaultValue;

        /**
         * Package-private, so new flags can only be declared within this package.
         */
        Flag(String key, Object defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        /** The value for an app id; without per-app settings this is the default. */
        public Object get(String appId) {
            return defaultValue;
        }
    }
}
