package errors;

import android.util.Log;
import coroutines.ErrorHandler;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable t, ErrorHandler handler) {
        handler.handle(t);
    }

    /** Reports an error that has no caller to return to. */
    public static void report(String code, String message, Object details) {
        Log.e("ErrorReporter", code + ": " + message + (details == null ? "" : " " + details));
    }
}
