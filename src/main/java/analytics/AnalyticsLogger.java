/*
 * Provides one LogChannel per log level, from verbose to assert, that components reach through
 * host.logger. notice shares the INFO priority with info, so both print at the same level.
 */
package analytics;

import android.util.Log;

public final class AnalyticsLogger extends Component {
    public final LogChannel verbose = new LogChannel(Log.VERBOSE);
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel info = new LogChannel(Log.INFO);
    public final LogChannel notice = new LogChannel(Log.INFO);
    public final LogChannel warning = new LogChannel(Log.WARN);
    public final LogChannel error = new LogChannel(Log.ERROR);
    public final LogChannel severe = new LogChannel(Log.ASSERT);

    public AnalyticsLogger(AnalyticsContext host) {
        super(host);
    }

    /** An app id as it may appear in logs. */
    public static Object safeId(String appId) {
        return appId;
    }
}
