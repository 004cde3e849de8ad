package menu;

/** A menu that is open until closed. */
public class MenuBase {
    public boolean closed;

    public MenuBase getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
