/*
 * IOException raised when parsing fails, carrying a message and the underlying cause.
 */
package parsing;

import java.io.IOException;

public final class ParseFailure extends IOException {
    public ParseFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
