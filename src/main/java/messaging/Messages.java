/*
 * Writes info-level messages to the Android log under the tag FIAM.Display.
 */
package messaging;

import android.util.Log;

public final class Messages {
    public static void log(String message) {
        Log.i("FIAM.Display", message);
    }
}
