/*
 * Receives each measurement event with its origin, name, params and timestamp.
 */
package events;

import android.os.Bundle;

public interface MeasurementListener {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
