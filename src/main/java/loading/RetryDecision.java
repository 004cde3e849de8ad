package loading;

/** type 0 retries, 1 retries with a reset error count, 2 gives up, 3 gives up as fatal. */
public final class RetryDecision {
    public final int type;
    public final long delay;
    public final boolean reset;

    public RetryDecision(int type, long delay, boolean reset) {
        this.type = type;
        this.delay = delay;
        this.reset = reset;
    }

    public boolean isRetry() {
        return type == 0 || type == 1;
    }
}
