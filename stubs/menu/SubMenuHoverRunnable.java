// Stand-in (compile-only) for the submenu-opening Runnable of AppCompat's CascadingMenuPopup (merged menu code).
package menu;

public final class SubMenuHoverRunnable implements Runnable {
    public SubMenuHoverRunnable(Object listener, CascadingMenuInfo nextInfo, MenuItemImpl item, MenuBuilder menu) {}

    public void run() {}
}
