// Stand-in (compile-only) for AppCompat's SubMenuBuilder (merged menu code).
package menu;

public class SubMenuBuilder extends MenuBuilder {
    public MenuBuilder parentMenu;
    public Object item;
}
