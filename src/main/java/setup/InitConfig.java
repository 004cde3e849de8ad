package setup;

/** What analytics start-up is given: init parameters (may be null) and the bundled SDK version. */
public final class InitConfig {
    public final Object parameters;
    public final long bundledVersion;

    public InitConfig(Object parameters, long bundledVersion) {
        this.parameters = parameters;
        this.bundledVersion = bundledVersion;
    }
}
