/*
 * Route listener that reruns the given MenuRefresher whenever a route is added, removed or
 * changed, so the cast dialog's list is rebuilt from the current routes each time.
 */
package app.bridge;

public final class RunnableCallback extends routes.RouteListener {
    public final MenuRefresher action;

    public RunnableCallback(MenuRefresher menuRefresher) {
        this.action = menuRefresher;
    }

    @Override // routes.RouteListener
    public final void onRouteAdded(routes.RouteManager manager, routes.RouteEntry route) {

        this.action.run();
    }

    @Override // routes.RouteListener
    public final void onRouteRemoved(routes.RouteManager manager, routes.RouteEntry route) {

        this.action.run();
    }

    @Override // routes.RouteListener
    public final void onRouteChanged(routes.RouteManager manager, routes.RouteEntry route) {

        this.action.run();
    }
}
