/*
 * Reports a load task's start, completion, errors and cancellation with its timings. onLoadError
 * chooses the RetryDecision for each failure.
 */
package loading;

import java.io.IOException;

public interface LoaderCallback {
    void onLoadStarted(LoadTask task, long elapsedMs, long durationMs, int retryCount);

    void onLoadCompleted(LoadTask task, long elapsedMs, long durationMs);

    RetryDecision onLoadError(LoadTask task, long elapsedMs, long durationMs, IOException error, int errorCount);

    void onLoadCanceled(LoadTask task, long elapsedMs, long durationMs, boolean released);
}
