// Stand-in for MediaRouter.RouteInfo.
package routes;

public final class RouteEntry {
    public static final String CAST = "com.google.android.gms.cast.CATEGORY_CAST";
    public final RouteManager manager;
    public final String name, category;
    public boolean enabled = true;
    /** A TV that refuses: selecting it fails the session start. */
    public boolean refuses;

    public RouteEntry(RouteManager manager, String name, String category) {
        this.manager = manager;
        this.name = name;
        this.category = category;
    }

    public boolean matches(RouteFilter filter) {
        return filter.category.startsWith(category);
    }

    /**
     * Starts a Cast session directly instead of selecting the route through MediaRouter.
     */
    public void select() {
        if (category.equals(CAST) && manager.host != null) manager.host.sessions.start(this);
    }
}
