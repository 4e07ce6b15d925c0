// Stand-in for MediaRouter: routes are only the ones a runner or test adds with add().
package routes;

import android.content.Context;
import java.util.ArrayList;

public final class RouteManager {
    static RouteManager instance;
    public final Context context;
    public final RouteEntry defaultRoute = new RouteEntry(this, "Telefone", "android.media.intent.category.LIVE_AUDIO");
    public final ArrayList<RouteEntry> routes = new ArrayList<>();
    public final ArrayList<RouteListener> callbacks = new ArrayList<>();
    /** Starts a session when a Cast route is selected. */
    public session.SessionHost host;

    RouteManager(Context context) {
        this.context = context;
        routes.add(defaultRoute);
    }

    public static RouteManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // No main-thread check is made here, unlike MediaRouter.getInstance, which throws off the
        // main thread.
        if (instance == null || instance.context != app) instance = new RouteManager(app);
        return instance;
    }

    /** Adds a Cast device (a TV on the Wi-Fi) and tells the callbacks. */
    public RouteEntry add(String name) {
        RouteEntry route = new RouteEntry(this, name, RouteEntry.CAST);
        routes.add(route);
        for (RouteListener l : new ArrayList<>(callbacks)) l.onRouteAdded(this, route);
        return route;
    }

    public void addCallback(RouteFilter filter, RouteListener callback, int flags) {
        // The filter and flags are ignored here; MediaRouter uses the selector to choose which
        // routes it discovers.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(RouteListener callback) {
        callbacks.remove(callback);
    }
}
