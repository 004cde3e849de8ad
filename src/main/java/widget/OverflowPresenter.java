package widget;

import android.widget.PopupWindow;

import menu.MenuBase;
import menu.MenuPresenterCallback;

/** Presents menu, with its overflow items in popup. */
public final class OverflowPresenter {
    public MenuPresenterCallback callback;
    public MenuBase menu;
    public PopupWindow popup;

    public boolean isOverflowShowing() {
        return popup != null && popup.isShowing();
    }
}
