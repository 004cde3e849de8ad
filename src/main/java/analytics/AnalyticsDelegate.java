package analytics;

import app.dispatch2.MultiTaskRunnable;
import consent.ConsentTracker;
import java.util.concurrent.atomic.AtomicReference;

/** The measurement front end: consent, TCF and cached ids. */
public final class AnalyticsDelegate extends Component {
    public final ConsentTracker consentTracker;
    public final AtomicReference<String> cachedInstanceId = new AtomicReference<>();
    public TcfPreferenceListener tcfListener;
    public DelayedTask tcfTask;
    public DelayedTask triggerFetchTask;
    public ConsentState consent;
    public String tcfString;

    public AnalyticsDelegate(AnalyticsContext host, ConsentTracker consentTracker) {
        super(host);
        this.consentTracker = consentTracker;
    }

    /** Stores the consent when persist is set and its source outranks the stored one. */
    public void applyConsent(ConsentState state, boolean persist) {
        PreferenceStore store = host.preferences;
        if (persist && ConsentState.hasPrecedence(state.source, store.getPrefs().getInt("consent_source", 100))) {
            store.getPrefs().edit().putString("consent_settings", state.serialize())
                    .putInt("consent_source", state.source).apply();
        }
        host.logger.verbose.logValue(state, "Setting consent");
    }

    public void setConsent(ConsentState state) {
        consent = state;
    }

    public void applyDmaConsent(ConsentSettings settings, boolean persist) {
        new MultiTaskRunnable(this, settings, 9, persist).run();
    }

    /** Reads the current TC string that a consent tool left in the TCF preferences. */
    public void refreshTcf() {
        tcfString = host.preferences.getTcfPrefs().getString("IABTCF_TCString", null);
    }

    /** With collection on, the session timer starts and the service is connected. */
    public void onCollectionEnabled() {
        host.sessionTracker.timer.schedule((Long) Flags.sessionTimeout.get(null));
        host.getUploadService().connectIfNeeded();
    }
}
