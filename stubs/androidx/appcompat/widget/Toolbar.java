// Stand-in for androidx.appcompat.widget.Toolbar: its menu view (a) and menu host (R0).
package androidx.appcompat.widget;

import host.ViewCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import widget.OverflowPresenter;

public class Toolbar {
    public final MenuView a = new MenuView();
    public final MenuHost R0 = new MenuHost();

    public static class MenuView {
        public OverflowPresenter E0;
    }

    public static class MenuHost {
        public final CopyOnWriteArrayList<ViewCallback> c = new CopyOnWriteArrayList<>();
    }
}
