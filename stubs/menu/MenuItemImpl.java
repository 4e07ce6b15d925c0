// Stand-in (compile-only) for AppCompat's MenuItemImpl (merged menu code).
package menu;

public class MenuItemImpl {
}
