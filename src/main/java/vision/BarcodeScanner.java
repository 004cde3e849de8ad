package vision;

import app.dispatch2.ScanInput;
import countdown.CountdownTask;

/** A barcode scanner shared by several users; the last release closes its detector. */
public final class BarcodeScanner extends CountdownTask {
    public static boolean closedOnce;
    public final Detector detector;
    public final boolean useThickModel;
    public final ScanInput eventLogger;
    public final int options;

    public BarcodeScanner(Detector detector, boolean useThickModel, ScanInput eventLogger, int options) {
        this.detector = detector;
        this.useThickModel = useThickModel;
        this.eventLogger = eventLogger;
        this.options = options;
    }

    public interface Detector {
        /** Closes the detector. */
        void zzb();
    }
}
