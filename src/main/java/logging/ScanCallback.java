/*
 * Holds scan options together with an int kind; both fields are set once, in the constructor.
 */
package logging;

import options.ScanOptions;

public final class ScanCallback {
    public final ScanOptions options;
    public final int kind;

    public ScanCallback(ScanOptions options, int kind) {
        this.options = options;
        this.kind = kind;
    }
}
