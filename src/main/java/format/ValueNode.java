package format;

/** One value in a ToStringBuilder's chain. */
public final class ValueNode {
    public final int kind;
    public ValueNode next;
    public Object value;

    public ValueNode(int kind) {
        this.kind = kind;
    }
}
