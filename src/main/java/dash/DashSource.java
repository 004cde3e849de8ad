/*
 * Loads a DASH manifest off the handler thread and reports progress through a tagged callback.
 * startLoadingManifest cancels any pending refresh, reads the URI under lock and starts a load.
 * run executes the load on a single background thread and posts the outcome back to handler, so
 * callbacks, retries and refresh scheduling all happen on handler's thread. On an error the
 * callback decides whether to retry; if it does not, the error is stored as pendingError.
 * resolveUtcTiming loads server time the same way and then schedules the next refresh.
 */
package dash;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import app.dispatch.TaggedDelegate;

import datasource.DataRequest;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import loading.ParsedLoad;
import loading.RetryDecision;
import manifest.ManifestData;
import policies.IntervalPolicy;
import source.LoadInfo;
import timing.UtcTiming;

/**
 * A live-refreshing DASH manifest source. Manifests load on a background thread; results come
 * back on handler to the manifest callback (a TaggedDelegate over this source).
 */
public final class DashSource {
    /** Load events; every method is optional. */
    public interface Listener {
        default void loadStarted(LoadInfo info, int type, int trackType, Object format, int reason, Object data, long startMs, long endMs, int retryCount) {}

        default void loadCompleted(LoadInfo info, int type) {}

        default void loadError(LoadInfo info, int type, IOException error, boolean fatal) {}

        default void loadCanceled(LoadInfo info, int type) {}
    }

    public final IntervalPolicy errorPolicy = new IntervalPolicy(0);
    public final Listener events;
    public final Handler handler;
    public final Object lock = new Object();
    /**
     * One shared instance, so that removeCallbacks can find and drop a refresh posted earlier.
     */
    public final Runnable refreshTask = this::startLoadingManifest;
    private final ParsedLoad.Parser parser;
    private final TaggedDelegate callback = new TaggedDelegate(this, 0);
    /**
     * A single thread, so manifest and timing loads run one after another in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Uri manifestUri;
    public ManifestData manifest;
    public IOException pendingError;
    public boolean pendingDynamic = true;
    // staleTime is in microseconds; the others in milliseconds.
    public long staleTime = -9223372036854775807L;
    /**
     * resolveUtcTiming replaces this sentinel only when a timing load succeeds.
     */
    public long clockOffset = -9223372036854775807L;
    public long elapsedOffset;
    public long loadTime;
    public int staleCount;
    public int periodOffset;

    public DashSource(Uri manifestUri, Handler handler, Listener events, ParsedLoad.Parser parser) {
        this.manifestUri = manifestUri;
        this.handler = handler;
        this.events = events;
        this.parser = parser;
    }

    public void startLoadingManifest() {
        // Drops any scheduled refresh so the same manifest load is not started twice.
        handler.removeCallbacks(refreshTask);
        Uri uri;
        // Reads manifestUri under the same lock that a concurrent writer would hold.
        synchronized (lock) {
            uri = manifestUri;
        }
        loadManifest(new ParsedLoad(new DataRequest(uri), 4, parser), 0);
    }

    private void loadManifest(ParsedLoad load, int retries) {
        long start = SystemClock.elapsedRealtime();
        callback.onLoadStarted(load, start, 0, retries);
        run(load, e -> {
            long now = SystemClock.elapsedRealtime();
            if (e == null) {
                callback.onLoadCompleted(load, now, now - start);
                return;
            }
            // retries + 1 is the number of the attempt that just failed; the first failure reports
            // 1. A retry reloads the same load after d.delay with that count.
            RetryDecision d = callback.onLoadError(load, now, now - start, e, retries + 1);
            if (d.isRetry()) handler.postDelayed(() -> loadManifest(load, retries + 1), d.delay);
            else fatalError(e);
        });
    }

    private void run(ParsedLoad load, Consumer<IOException> done) {
        executor.execute(() -> {
            IOException error = null;
            try {
                load.load();
            } catch (IOException e) {
                error = e;
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            IOException result = error;
            handler.post(() -> done.accept(result));
        });
    }

    /** Schedules the next refresh of a dynamic manifest minUpdatePeriod after its load. */
    public void refreshManifest(boolean scheduleRefresh) {
        handler.removeCallbacks(refreshTask);
        if (scheduleRefresh && manifest.dynamic) {
            // The delay counts from the last load time and is clamped at zero. Loaded at 10000
            // with minUpdatePeriod 5000 and now at 12000, the delay is 3000; an overdue refresh
            // runs at once.
            long delay = Math.max(0, loadTime + manifest.minUpdatePeriod - SystemClock.elapsedRealtime());
            handler.postDelayed(refreshTask, delay);
        }
    }

    /** Loads the server time from timing.value; a failure leaves clockOffset unset. */
    public void resolveUtcTiming(UtcTiming timing, ParsedLoad.Parser timeParser) {
        ParsedLoad load = new ParsedLoad(new DataRequest(Uri.parse(timing.value)), 5, timeParser);
        run(load, e -> {
            // Server time minus elapsed realtime gives an offset that turns later elapsed readings
            // into server time.
            if (e == null) clockOffset = (Long) load.result - SystemClock.elapsedRealtime();
            else Log.e("DashMediaSource", "Failed to resolve time offset.", e);
            // Runs after success and failure alike, so a timing error still leads to a refresh
            // being scheduled.
            onUtcTimingFinished();
        });
    }

    public void onUtcTimingFinished() {
        refreshManifest(true);
    }

    public void fatalError(IOException error) {
        pendingError = error;
    }

    public void onManifestCanceled(ParsedLoad load, long durationMs) {
        events.loadCanceled(new LoadInfo(durationMs), load.type);
    }
}
