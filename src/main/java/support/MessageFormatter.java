/*
 * Builds messages by putting the arguments into %s placeholders from left to right.
 */
package support;

public final class MessageFormatter {
    private MessageFormatter() {
    }

    /** Replaces each %s in turn with the next argument. */
    public static String format(String template, Object... args) {
        StringBuilder sb = new StringBuilder();
        int i = 0, start = 0, at;
        // Stops when either runs out: extra arguments are dropped and extra %s stay literal, so
        // format("a%sb%s", 1) gives "a1b%s".
        while (i < args.length && (at = template.indexOf("%s", start)) >= 0) {
            sb.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        return sb.append(template.substring(start)).toString();
    }
}
