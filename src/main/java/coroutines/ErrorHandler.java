package coroutines;

/** Hands an uncaught failure to the current thread's uncaught exception handler. */
public final class ErrorHandler {
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    public void handle(Throwable t) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, t);
    }
}
