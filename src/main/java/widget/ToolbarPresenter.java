/*
 * Receives hover enter and exit events for items of a menu.
 */
package widget;

import android.view.MenuItem;

import menu.MenuBase;
import menu.MenuResult;

public interface ToolbarPresenter {
    void onHoverEnter(MenuBase menu, MenuResult item);

    void onHoverExit(MenuBase menu, MenuItem item);
}
