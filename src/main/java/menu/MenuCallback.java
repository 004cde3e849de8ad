/*
 * Receives menu selection events, one call for a menu and one for a menu item, the latter
 * answering with a boolean.
 */
package menu;

import android.view.MenuItem;

public interface MenuCallback {
    void onMenuItemSelected(MenuBase menu);

    boolean onItemSelected(MenuBase menu, MenuItem item);
}
