package analytics;

/** A part of an AnalyticsContext; counted when registered and again when initialized. */
public abstract class Component {
    public final AnalyticsContext host;
    public boolean initialized;

    protected Component(AnalyticsContext host) {
        this.host = host;
    }

    /** Registers the component with its host; it still has to be initialized. */
    public void initialize() {
        host.componentCount++;
    }

    /** Registers and initializes a component that needs no other set-up. */
    public void setUp() {
        host.componentCount++;
        host.initializedCount.incrementAndGet();
        initialized = true;
    }

    public void assertOnWorkerThread() {
        host.scheduler.assertOnWorkerThread();
    }

    public void assertInitialized() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }
}
