package menu;

import android.os.Handler;

import java.util.ArrayList;

/** The open menus of a cascade, outermost first, and the handler that times hover changes. */
public final class ActivityHolder {
    public final Handler handler;
    public final ArrayList<PendingEntry> entries = new ArrayList<>();

    public ActivityHolder(Handler handler) {
        this.handler = handler;
    }
}
