/*
 * Holds the model type and the result holder used for a scan.
 */
package options;

import app.dispatch2.ModelType;
import app.dispatch2.ScanResultHolder;

public final class ScanOptions {
    public ModelType modelType;
    public ScanResultHolder resultHolder;
}
