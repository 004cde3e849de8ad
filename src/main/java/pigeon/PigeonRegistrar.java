package pigeon;

/** Holds the two objects a registration needs; kind tells what they are. */
public final class PigeonRegistrar {
    public final int kind;
    public Object primary;
    public Object secondary;

    public PigeonRegistrar(int kind) {
        this.kind = kind;
    }
}
