// Stand-in (compile-only) for AppCompat's MenuBuilder (merged menu code).
package menu;

public class MenuBuilder {
    /**
     * Gives null here, unlike AppCompat's MenuBuilder, which returns itself.
     */
    public MenuBuilder getRootMenu() { return null; }

    public void close(boolean closeAllMenus) {}
}
