package futures;

import concurrent.CompletionHandle;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A future of the results of a list of futures, with its completer, settable once. */
public final class CombinedFuture extends CompletableFuture<List<Object>> {
    public CompletionHandle completer;
}
