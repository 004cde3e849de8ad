package menu;

/** A menu item; subMenu is set when it opens one. */
public class MenuResult {
    public MenuBase subMenu;
}
