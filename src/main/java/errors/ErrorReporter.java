package errors;

import android.util.Log;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Reports an error that has no caller to return to. */
    public static void report(String code, String message, Object details) {
        Log.e("ErrorReporter", code + ": " + message + (details == null ? "" : " " + details));
    }
}
