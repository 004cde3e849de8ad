package analytics;

import android.content.SharedPreferences;

/** Refreshes TCF consent shortly after a consent tool changes an IABTCF_ preference. */
public final class TcfPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final AnalyticsDelegate delegate;

    public TcfPreferenceListener(AnalyticsDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key != null && key.startsWith("IABTCF_")) delegate.tcfTask.schedule(500L);
    }
}
