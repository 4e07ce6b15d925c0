// Stand-in for MediaRouter.Callback.
package routes;

public abstract class RouteListener {
    public void onRouteAdded(RouteManager manager, RouteEntry route) {}
    public void onRouteRemoved(RouteManager manager, RouteEntry route) {}
    public void onRouteChanged(RouteManager manager, RouteEntry route) {}
}
