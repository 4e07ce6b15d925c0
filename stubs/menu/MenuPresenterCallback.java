// Stand-in (compile-only) for AppCompat's MenuPresenter.Callback (merged menu code).
package menu;

public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder subMenu);
}
