/*
 * Produces a debug string from a linked chain of ValueNodes hanging off a sentinel head.
 */
package app.dispatch2;

import format.ValueNode;

/** Builds "Name{value, value}" from the chain of ValueNodes after head. */
public final class ToStringBuilder {
    private final String name;
    /**
     * The sentinel's own value is never printed, so with no nodes after it the result is Name{}.
     */
    private final ValueNode head = new ValueNode(0);
    public Object tail = head;

    public ToStringBuilder(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (ValueNode n = head.next; n != null; n = n.next) {
            // There is no separator before the first node, so values x then y give Name{x, y}.
            sb.append(n == head.next ? "" : ", ").append(n.value);
        }
        return sb.append('}').toString();
    }
}
