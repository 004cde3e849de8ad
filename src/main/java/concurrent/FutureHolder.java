package concurrent;

import java.util.concurrent.Future;

/** A future whose result may be handed on to another future. */
public interface FutureHolder extends Future<Object> {
}
