package app.dispatch2;

import java.util.concurrent.atomic.AtomicBoolean;

/** Zoom state of a camera: the ratio, its linear position between min and max, one change at a time. */
public final class ZoomController {
    public final Object lock = new Object();
    public final AtomicBoolean inProgress = new AtomicBoolean();
    public final float minRatio;
    public final float maxRatio;
    public float zoomRatio = 1F;
    public float linearZoom;

    public ZoomController(float minRatio, float maxRatio) {
        this.minRatio = minRatio;
        this.maxRatio = maxRatio;
    }

    /** Clamps the ratio to the range and derives the linear zoom; reset goes back to the minimum. */
    public void refresh(boolean reset) {
        if (reset) zoomRatio = minRatio;
        zoomRatio = Math.max(minRatio, Math.min(maxRatio, zoomRatio));
        linearZoom = maxRatio == minRatio ? 0F : (zoomRatio - minRatio) / (maxRatio - minRatio);
    }

    public void dispatchZoom(Object camera, Object request, float ratio, Listener listener) {
        if (listener != null) listener.onZoom(camera, request, ratio);
    }

    public interface Listener {
        void onZoom(Object camera, Object request, float ratio);

        void onFailure(Throwable t);
    }
}
