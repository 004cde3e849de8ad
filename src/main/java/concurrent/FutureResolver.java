/*
 * chain receives the completing side of a future and returns an object.
 */
package concurrent;

public interface FutureResolver {
    Object chain(CompletionHandle completer);
}
