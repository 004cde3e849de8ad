package analytics;

/** Owns the session life cycle; set up once at start-up. */
public final class SessionManager extends Component {
    public SessionManager(AnalyticsContext host) {
        super(host);
    }
}
