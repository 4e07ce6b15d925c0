// Stand-in for MediaRouteSelector: one control category (Cast + receiver application id).
package routes;

public final class RouteFilter {
    public final String category;

    public RouteFilter(String category) {
        this.category = category;
    }
}
