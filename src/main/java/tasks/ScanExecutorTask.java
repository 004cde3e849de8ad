package tasks;

import android.os.Bundle;

import app.dispatch.TaggedDelegate;

import measurement.EventSource;

import menu.MenuBase;
import menu.MenuResult;
import menu.PendingEntry;

/**
 * Kind 0 logs "_err" (with the message as "_ev") for an app id on the worker. Kind 10 runs a
 * hover: the next open menu of the cascade closes and the hovered item's submenu opens.
 */
public final class ScanExecutorTask implements Runnable {
    private final TaggedDelegate owner;
    private final Object a;
    private final Object b;
    private final Object c;
    private final int kind;

    public ScanExecutorTask(TaggedDelegate owner, String appId, String message, Bundle bundle) {
        this(owner, appId, message, bundle, 0);
    }

    public ScanExecutorTask(TaggedDelegate owner, PendingEntry next, MenuResult item, MenuBase menu, int kind) {
        this(owner, next, item, (Object) menu, kind);
    }

    private ScanExecutorTask(TaggedDelegate owner, Object a, Object b, Object c, int kind) {
        this.owner = owner;
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 10) {
            if (a != null) ((PendingEntry) a).menu.close(false);
            MenuBase subMenu = ((MenuResult) b).subMenu;
            if (subMenu != null) subMenu.closed = false;
            return;
        }
        Bundle params = new Bundle((Bundle) c);
        params.putString("_ev", (String) b);
        ((EventSource) owner.delegate).context.record((String) a, "_err", params, System.currentTimeMillis());
    }
}
