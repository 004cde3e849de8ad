/*
 * Built from a dynamic flag, a publish time and any number of period starts. Each start is wrapped
 * as a Period in the order given, and getPeriod indexes that list.
 */
package manifest;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import timing.UtcTiming;

/** A parsed DASH manifest: periods by start time (ms), publish time (ms), refresh period (ms). */
public final class ManifestData {
    public static final class Period {
        public final long start;

        public Period(long start) {
            this.start = start;
        }
    }

    public final List<Period> periods = new ArrayList<>();
    public final boolean dynamic;
    public final long publishTime;
    /**
     * Holds 5000 unless a caller assigns another value.
     */
    public long minUpdatePeriod = 5000;
    public Uri location;
    public UtcTiming utcTiming;

    public ManifestData(boolean dynamic, long publishTime, long... periodStarts) {
        this.dynamic = dynamic;
        this.publishTime = publishTime;
        for (long start : periodStarts) periods.add(new Period(start));
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus 1; with no starts
     * given, every index fails.
     */
    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
