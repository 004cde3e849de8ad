/*
 * Helper checks for measurement: event-name validation, permission and manifest component lookups
 * through the package manager, an ad-services capability check, event construction, and returning
 * long or boolean results to a wrapper receiver in a bundle under key "r". Failures are logged or
 * turned into false rather than thrown, except an invalid name in createEvent.
 */
package analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ext.SdkExtensions;
import java.util.concurrent.atomic.AtomicLong;

public final class AnalyticsUtils extends Component {
    public final AtomicLong randomSeed = new AtomicLong();

    public AnalyticsUtils(AnalyticsContext host) {
        super(host);
    }

    /** Letters, digits and underscores, starting with a letter, at most 40 characters. */
    public boolean isValidEventName(String type, String name) {
        // Example: "level_up" passes; "1up" fails the first-letter check, "my-event" fails the
        // pattern and a 41-character name fails on length. Character.isLetter accepts non-ASCII
        // letters, but the pattern then rejects them.
        if (name == null || name.isEmpty() || name.length() > 40 || !Character.isLetter(name.charAt(0))
                || !name.matches("[A-Za-z0-9_]+")) {
            host.logger.error.logValues("Invalid name. Type, name", type, name);
            return false;
        }
        return true;
    }

    /** 1 when the device's ad services extension can deliver trigger URIs, else 0. */
    public long getTriggerState() {
        // Short-circuits below API 30, where SdkExtensions.getExtensionVersion is not available.
        return Build.VERSION.SDK_INT >= 30 && SdkExtensions.getExtensionVersion(1000000) >= 4 ? 1L : 0L;
    }

    public boolean hasPermission(String permission) {
        return host.appContext.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        try {
            // A receiver that is not declared counts as not enabled; isServiceEnabled below does
            // the same for the service.
            return context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean matchesDebugApp(String packageName, String debugApp) {
        // A null packageName gives false, even when debugApp is null too.
        return packageName != null && packageName.equals(debugApp);
    }

    /** The event, or null without a name; an invalid name throws IllegalArgumentException. */
    public EventInfo createEvent(String name, Bundle params, String origin, long timestamp, boolean checkName) {
        if (name == null) return null;
        if (checkName && !isValidEventName("event", name)) throw new IllegalArgumentException("Invalid event name: " + name);
        // Copies params into a new Bundle so keys the caller adds or removes later do not reach
        // the event; null params gives an empty bundle.
        return new EventInfo(name, params == null ? new Bundle() : new Bundle(params), origin, timestamp);
    }

    public void sendLong(com.google.android.gms.internal.measurement.n0_2 receiver, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", value);
        send(receiver, bundle);
    }

    public void sendBoolean(com.google.android.gms.internal.measurement.n0_2 receiver, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("r", value);
        send(receiver, bundle);
    }

    /**
     * A RemoteException from the receiver is logged as a warning and not rethrown; other
     * exceptions propagate.
     */
    private void send(com.google.android.gms.internal.measurement.n0_2 receiver, Bundle bundle) {
        try {
            receiver.v(bundle);
        } catch (RemoteException e) {
            host.logger.warning.logValue(e, "Error returning value to wrapper");
        }
    }
}
