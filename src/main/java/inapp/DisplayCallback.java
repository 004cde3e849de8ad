/*
 * Is told, as a DisplayMode, how an in-app message was dismissed.
 */
package inapp;

public interface DisplayCallback {
    void messageDismissed(DisplayMode mode);
}
