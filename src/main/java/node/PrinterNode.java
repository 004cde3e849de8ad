package node;

/** One value in an ObjectPrinter's chain. */
public final class PrinterNode {
    public final int kind;
    public PrinterNode next;
    public Object value;

    public PrinterNode(int kind) {
        this.kind = kind;
    }
}
