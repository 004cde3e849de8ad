package requests;

/** Makes the requests that a kind 16 TaggedDelegate sends. */
public interface RequestFactory {
}
