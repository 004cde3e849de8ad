/*
 * A submenu sets its item's subMenu back to itself when constructed, and getRootMenu walks up the
 * parents until a plain MenuBase returns itself.
 */
package menu;

/** A submenu opened from item of parentMenu. */
public class NestedMenu extends MenuBase {
    public final MenuBase parentMenu;
    public final MenuResult item;

    public NestedMenu(MenuBase parentMenu, MenuResult item) {
        this.parentMenu = parentMenu;
        this.item = item;
        item.subMenu = this;
    }

    @Override
    public MenuBase getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
