package tiles;

/** A map overlay's options. */
public final class LayoutContext {
    public float zIndex;
    public float transparency;
    public boolean enabled = true;
    public boolean visible = true;
}
