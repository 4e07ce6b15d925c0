// Stand-in (compile-only) for AppCompat's MenuItemHoverListener (merged menu code).
package menu;

public interface MenuItemHoverListener {
    void onItemHoverExit(MenuBuilder menu, android.view.MenuItem item);

    void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item);
}
