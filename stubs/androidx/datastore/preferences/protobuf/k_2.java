// Stand-in for androidx.datastore.preferences.protobuf.k_2: a pool's state, a = pooled total, b = the pooled items.
package androidx.datastore.preferences.protobuf;

public final class k_2 {
    public int a;
    public Object b;

    public k_2(Object b) {
        this.b = b;
    }
}
