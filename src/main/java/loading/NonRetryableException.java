/*
 * An IOException subtype built from a message alone, with no cause.
 */
package loading;

import java.io.IOException;

public final class NonRetryableException extends IOException {
    public NonRetryableException(String message) {
        super(message);
    }
}
