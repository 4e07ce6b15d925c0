// Stand-in (compile-only) for AppCompat's CascadingMenuPopup (merged menu code).
package menu;

public class CascadingMenuPopup {
    public android.os.Handler subMenuHoverHandler;
    public java.util.ArrayList showingMenus;
}
