/*
 * Holds one immutable snapshot of crash reporting settings, as a SettingsTransform builds it from
 * JSON.
 */
package settings;

/** Crash reporting settings: cache duration in seconds, expiry in epoch ms. */
public final class Settings {
    public final int version;
    public final int cacheDuration;
    /**
     * The legacy transform sets this to the clock's now plus cacheDuration times 1000, so a
     * duration of 3600 gives now plus 3,600,000.
     */
    public final long expiresAt;
    public final boolean collectReports;
    public final boolean collectAnrs;
    public final int uploadRatePerMinute;

    public Settings(int version, int cacheDuration, long expiresAt, boolean collectReports, boolean collectAnrs, int uploadRatePerMinute) {
        this.version = version;
        this.cacheDuration = cacheDuration;
        this.expiresAt = expiresAt;
        this.collectReports = collectReports;
        this.collectAnrs = collectAnrs;
        this.uploadRatePerMinute = uploadRatePerMinute;
    }
}
