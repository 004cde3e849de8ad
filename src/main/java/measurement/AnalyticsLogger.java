/*
 * Offers one EventCallback per log level, most of them under the FA tag. Warnings and errors also
 * have FA-SVC and FA-CLIENT variants. Each channel is built once per logger and writes through
 * Log.println.
 */
package measurement;

import android.util.Log;

/** Service-side channels log under "FA-SVC", client-side ones under "FA-CLIENT". */
public final class AnalyticsLogger {
    public final EventCallback verbose = new EventCallback(Log.VERBOSE, "FA");
    public final EventCallback debug = new EventCallback(Log.DEBUG, "FA");
    public final EventCallback info = new EventCallback(Log.INFO, "FA");
    public final EventCallback warning = new EventCallback(Log.WARN, "FA");
    /**
     * serviceWarning.log("x") prints x at WARN priority under the FA-SVC tag.
     */
    public final EventCallback serviceWarning = new EventCallback(Log.WARN, "FA-SVC");
    public final EventCallback clientWarning = new EventCallback(Log.WARN, "FA-CLIENT");
    public final EventCallback error = new EventCallback(Log.ERROR, "FA");
    public final EventCallback serviceError = new EventCallback(Log.ERROR, "FA-SVC");
    public final EventCallback clientError = new EventCallback(Log.ERROR, "FA-CLIENT");
}
