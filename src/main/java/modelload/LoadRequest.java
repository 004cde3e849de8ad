package modelload;

/** What a loader is built for. */
public class LoadRequest {
}
