package futures;

import concurrent.CompletionHandle;

import java.util.concurrent.CompletableFuture;

/** A future with its completer, settable once. */
public final class ResultFuture extends CompletableFuture<Object> {
    public CompletionHandle completer;
}
