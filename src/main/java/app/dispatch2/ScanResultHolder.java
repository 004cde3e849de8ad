/*
 * Carries one PigeonRegistrar, set at construction, as its options.
 */
package app.dispatch2;

import pigeon.PigeonRegistrar;

public final class ScanResultHolder {
    public final PigeonRegistrar options;

    public ScanResultHolder(PigeonRegistrar options) {
        this.options = options;
    }
}
