package analytics;

/** Ends the session when its timer fires. */
public final class SessionTracker extends Component {
    public final DelayedTask timer;

    public SessionTracker(AnalyticsContext host) {
        super(host);
        timer = new DelayedTask(host.delegate, host, 1);
    }
}
