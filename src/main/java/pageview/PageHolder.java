/*
 * Wraps the PageState view that shows a document's pages.
 */
package pageview;

public final class PageHolder {
    public final PageState view;

    public PageHolder(PageState view) {
        this.view = view;
    }
}
