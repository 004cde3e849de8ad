package inapp;

/** How an in-app message was dismissed. */
public enum DisplayMode {
    AUTO, CLICK, SWIPE, UNKNOWN
}
