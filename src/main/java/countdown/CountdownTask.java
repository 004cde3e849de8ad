package countdown;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Counts its users down; active while any are left. */
public class CountdownTask {
    public final Object pendingCount = new AtomicInteger();
    public final Object active = new AtomicBoolean();

}
