// Stand-in for Flutter's platform view draw listener: notes the first draw of view b for the state c.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewTreeObserver;

public final class e0_2 implements ViewTreeObserver.OnDrawListener {
    public final View b;
    public final Object c;
    public volatile boolean drawn;

    public e0_2(View b, Object c) {
        this.b = b;
        this.c = c;
    }

    @Override
    public void onDraw() {
        drawn = true;
    }
}
