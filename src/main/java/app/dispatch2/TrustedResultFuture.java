/*
 * A concrete ResultFuture that adds nothing, so its failures also become Failure objects.
 */
package app.dispatch2;

public final class TrustedResultFuture extends ResultFuture {
}
