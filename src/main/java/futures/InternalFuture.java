package futures;

/** Marks futures whose state the library may read directly. */
public interface InternalFuture {
}
