/*
 * Builds a LoaderHandle for a given LoadRequest.
 */
package modelload;

public interface LoaderFactory {
    LoaderHandle createLoader(LoadRequest request);
}
