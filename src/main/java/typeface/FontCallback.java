/*
 * Receives a loaded Typeface through its single callback method.
 */
package typeface;

import android.graphics.Typeface;

public interface FontCallback {
    void onTypefaceLoaded(Typeface typeface);
}
