package concurrent;

import futures.InternalFuture;

/** A future of this library: its failed state can be read without calling get(). */
public class CompletedFuture extends FutureState implements InternalFuture {
}
