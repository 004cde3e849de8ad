/*
 * Marker interface with no methods; AssetLoader is one implementation.
 */
package modelload;

public interface LoaderHandle {
}
