/*
 * The events a ScanInput logs; ON_DEVICE_BARCODE_CLOSE is the only one.
 */
package app.dispatch2;

public enum ScanEvent {
    ON_DEVICE_BARCODE_CLOSE
}
