/*
 * Static checks that return the checked value or throw. Null or empty strings and false arguments
 * give IllegalArgumentException, null references give NullPointerException, and false state gives
 * IllegalStateException.
 */
package checks;

public final class Preconditions {
    private Preconditions() {
    }

    public static String checkNotEmpty(String s) {
        if (s == null || s.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return s;
    }

    public static void checkArgument(boolean ok) {
        if (!ok) throw new IllegalArgumentException();
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException("null reference");
        return value;
    }

    public static void checkState(boolean ok) {
        if (!ok) throw new IllegalStateException();
    }
}
