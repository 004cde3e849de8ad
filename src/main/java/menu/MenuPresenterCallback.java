/*
 * Receives a menu's mode change together with an all-closing flag, and is asked to open a submenu
 * with a boolean answer.
 */
package menu;

public interface MenuPresenterCallback {
    void onMenuModeChange(MenuBase menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBase subMenu);
}
