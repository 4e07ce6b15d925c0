// Stand-in for the Cast SDK's CastContext; options come from the manifest's options provider.
package session;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SessionHost {
    static SessionHost instance;
    public final Context context;
    public final String appId;
    public final SessionManager sessions = new SessionManager();

    SessionHost(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** One per application; reads OPTIONS_PROVIDER_CLASS_NAME and asks that class for the options. */
    public static SessionHost getInstance(Context context) throws Exception {
        Context app = context.getApplicationContext();
        // Unlike CastContext.getSharedInstance, which must be called on the main thread, no thread
        // check is made here.
        if (instance == null || instance.context != app) {
            String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
            Object provider = Class.forName(name).getDeclaredConstructor().newInstance();
            CastOptions options = (CastOptions) provider.getClass().getMethod("getCastOptions", Context.class).invoke(provider, app);
            instance = new SessionHost(app, options.receiverApplicationId);
            routes.RouteManager.getInstance(app).host = instance;
        }
        return instance;
    }

    public routes.RouteFilter getRouteFilter() {
        return new routes.RouteFilter(routes.RouteEntry.CAST + "/" + appId);
    }
}
