package concurrent;

/** The completing side handed to a future once. */
public class CompletionHandle {
}
