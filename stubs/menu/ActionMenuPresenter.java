// Stand-in (compile-only) for AppCompat's ActionMenuPresenter (merged menu code).
package menu;

public class ActionMenuPresenter {
    public MenuPresenterCallback callback;
}
