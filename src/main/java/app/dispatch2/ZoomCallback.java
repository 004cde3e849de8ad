/*
 * Holds the camera, request and listener of one zoom change.
 */
package app.dispatch2;

/** Waits on a zoom future for one camera request. */
public final class ZoomCallback {
    public final ZoomController controller;
    public final Object camera;
    public final Object request;
    public final ZoomController.Listener listener;

    public ZoomCallback(ZoomController controller, Object camera, Object request, ZoomController.Listener listener) {
        this.controller = controller;
        this.camera = camera;
        this.request = request;
        this.listener = listener;
    }

    public void onFailure(Throwable t) {
        // Cleared before the listener runs, so a new zoom change can start even if the listener
        // throws.
        controller.inProgress.set(false);
        if (listener != null) listener.onFailure(t);
    }
}
