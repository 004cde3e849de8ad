/*
 * Formats a message with up to three arguments and prints it through Log.println at this channel's
 * fixed priority and tag.
 */
package measurement;

import android.util.Log;

/** One logger channel: a priority and a tag. */
public final class EventCallback {
    private final int priority;
    private final String tag;

    public EventCallback(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
    }

    public void log(String message) {
        Log.println(priority, tag, message);
    }

    public void logArg(Object arg, String message) {
        log(message + ": " + arg);
    }

    public void logTwoArgs(String message, Object a, Object b) {
        // Arguments pass through string concatenation, so a null prints as null; logTwoArgs("m",
        // 1, 2) prints "m: 1, 2".
        log(message + ": " + a + ", " + b);
    }

    public void logThreeArgs(String message, Object a, Object b, Object c) {
        log(message + ": " + a + ", " + b + ", " + c);
    }
}
