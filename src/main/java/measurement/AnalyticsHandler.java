package measurement;

import android.os.Handler;
import android.os.Looper;

/** The measurement worker: its looper is the one thread measurement state may be touched on. */
public final class AnalyticsHandler extends Handler {
    public AnalyticsHandler(Looper looper) {
        super(looper);
    }

    public void checkThread() {
        if (Looper.myLooper() != getLooper()) throw new IllegalStateException("Call expected from worker thread");
    }
}
