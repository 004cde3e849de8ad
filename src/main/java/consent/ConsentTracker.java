package consent;

import analytics.AnalyticsContext;
import android.text.TextUtils;

/** Tracks consent set while measurement could not store it yet. */
public final class ConsentTracker {
    public final Object owner;

    public ConsentTracker(AnalyticsContext owner) {
        this.owner = owner;
    }

    public boolean isEnabled() {
        return ((AnalyticsContext) owner).isEnabled();
    }

    public boolean isPending() {
        return !TextUtils.isEmpty(((AnalyticsContext) owner).preferences.pendingConsent.getString());
    }
}
