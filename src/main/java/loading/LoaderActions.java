/*
 * Shares one RetryDecision of type 3, which isRetry reports as no retry.
 */
package loading;

public final class LoaderActions {
    public static final RetryDecision FATAL = new RetryDecision(3, -9223372036854775807L, false);
}
