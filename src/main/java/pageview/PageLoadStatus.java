/*
 * Load stages of a page view; PageState starts at LOADING.
 */
package pageview;

public enum PageLoadStatus {
    LOADING,
    LOADED,
    SHOWN
}
