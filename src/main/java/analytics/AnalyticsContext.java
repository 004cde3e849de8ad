/*
 * Builds one app's measurement components, each given this context so they can reach one another
 * through its fields. The constructor creates them in order from the worker to the session
 * tracker, registering all but the identity as it goes. Metadata, event store, upload service and
 * job scheduling are assigned later, and the first three getters throw until their component
 * exists and is initialized.
 */
package analytics;

import android.content.Context;
import consent.ConsentTracker;
import java.time.Clock;
import java.util.concurrent.atomic.AtomicInteger;
import platform.PackageChecker;

/** Measurement state of one app: its components, their counts and the start-up facts. */
public final class AnalyticsContext {
    public final Context appContext;
    public final Clock clock = Clock.systemUTC();
    public final long startTime;
    /**
     * Counts components marked initialized through Component.setUp; componentCount also counts
     * those only registered through initialize.
     */
    public final AtomicInteger initializedCount = new AtomicInteger();
    public int componentCount;
    public boolean started;
    public String appIdOverride;
    public Boolean previewMode;
    public final AnalyticsHandler scheduler;
    /** The same worker, under the name BaseWrapper reads. */
    public AnalyticsHandler handler;
    public final AnalyticsLogger logger;
    public final AnalyticsUtils utils;
    public final PreferenceStore preferences;
    public final AppIdentity identity;
    public final AnalyticsDelegate delegate;
    public final SessionTracker sessionTracker;
    public SessionManager sessionManager;
    public AppMetadata appMetadata;
    public EventStore eventStore;
    public UploadService uploadService;
    public JobSchedulerManager jobSchedulerManager;

    public AnalyticsContext(Context context) {
        appContext = context.getApplicationContext();
        startTime = clock.millis();
        // The worker is built first because Component.assertOnWorkerThread goes through scheduler;
        // handler then points at the same object.
        scheduler = new AnalyticsHandler(this);
        scheduler.setUp();
        handler = scheduler;
        logger = new AnalyticsLogger(this);
        logger.setUp();
        utils = new AnalyticsUtils(this);
        utils.initialize();
        // Component.initialize only registers the store, so it is not marked initialized and its
        // prefs may still be null, which getMeasurementState allows for.
        preferences = new PreferenceStore(this);
        preferences.initialize();
        identity = new AppIdentity(this);
        delegate = new AnalyticsDelegate(this, new ConsentTracker(this));
        delegate.setUp();
        sessionTracker = new SessionTracker(this);
        sessionTracker.setUp();
    }

    public AppMetadata getAppMetadata() {
        requireInitialized(appMetadata);
        return appMetadata;
    }

    public EventStore getEventStore() {
        requireInitialized(eventStore);
        return eventStore;
    }

    public UploadService getUploadService() {
        requireInitialized(uploadService);
        return uploadService;
    }

    /**
     * 0 when measurement is on; 1 deactivated and 4 disabled in the manifest, 3 disabled by the
     * app, 8 denied storage consent.
     */
    public int getMeasurementState() {
        // The first matching check wins: a manifest that deactivates collection gives 1 even when
        // the app has also disabled it, which alone would give 3.
        if (Boolean.TRUE.equals(identity.getManifestFlag("firebase_analytics_collection_deactivated"))) return 1;
        // Skipped while prefs is null; a missing key counts as enabled.
        if (preferences.prefs != null && !preferences.prefs.getBoolean("measurement_enabled", true)) return 3;
        if (Boolean.FALSE.equals(identity.getManifestFlag("firebase_analytics_collection_enabled"))) return 4;
        // Only an explicit DENIED value counts, so unset analytics storage consent still gives 0.
        if (preferences.prefs != null && !preferences.getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) return 8;
        return 0;
    }

    public boolean isEnabled() {
        return getMeasurementState() == 0;
    }

    /** Uploads need network permissions and, outside instant apps, the manifest's receiver and service. */
    public boolean canUpload() {
        // With both permissions, a restricted package or the skip flag is enough; otherwise the
        // receiver and service must both be declared and enabled.
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PackageChecker.of(appContext).isRestricted() || identity.skipsManifestCheck()
                        || (AnalyticsUtils.isReceiverEnabled(appContext) && AnalyticsUtils.isServiceEnabled(appContext)));
    }

    public static void requireSet(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public static void requireInitialized(Component component) {
        requireSet(component);
        if (!component.initialized) throw new IllegalStateException("Component not initialized: " + component.getClass());
    }

    /**
     * This and the two checks below do the same as requireInitialized.
     */
    public static void requireReady(Component component) {
        requireInitialized(component);
    }

    public static void requireActive(Component component) {
        requireInitialized(component);
    }

    public static void checkReady(Component component) {
        requireInitialized(component);
    }
}
