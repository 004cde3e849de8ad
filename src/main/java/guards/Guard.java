/*
 * Throws IllegalArgumentException with the message when condition is false; otherwise returns
 * quietly.
 */
package guards;

public final class Guard {
    public static void check(String message, boolean condition) {
        if (!condition) throw new IllegalArgumentException(message);
    }
}
