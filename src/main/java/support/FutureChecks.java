/*
 * Throws IllegalStateException when the condition is false, with arg put into the template's first
 * %s by MessageFormatter.
 */
package support;

public final class FutureChecks {
    private FutureChecks() {
    }

    public static void checkState(Object arg, String template, boolean ok) {
        if (!ok) throw new IllegalStateException(MessageFormatter.format(template, arg));
    }
}
