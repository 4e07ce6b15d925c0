// Stand-in (compile-only) for AppCompat's CascadingMenuInfo (merged menu code).
package menu;

public class CascadingMenuInfo {
    public MenuBuilder menu;
}
