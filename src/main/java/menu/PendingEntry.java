package menu;

/** One open menu of a cascade. */
public final class PendingEntry {
    public final MenuBase menu;

    public PendingEntry(MenuBase menu) {
        this.menu = menu;
    }
}
