package concurrent;

/** A future completed by the caller with onSuccess or fail. */
public class SettableFuture extends FutureState {
}
