/*
 * Runnable with two unrelated jobs chosen by the constructor, which stores its arguments in the
 * shared target, list, adapter and flag fields that run casts back. Mode 0 rebuilds the receiver
 * menu, filling the route list and the adapter in step so that adapter position i matches list
 * index i, which RouteChooser depends on. Mode 1 creates a playback metrics session for a player,
 * optionally registers its listener with the analytics collector, and stores the session id on the
 * player id.
 */
package app.bridge;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.PlaybackSession;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Modo 0: recarrega a lista de receptores no menu de compartilhamento.
 * Modo 1: registra uma sessão de métricas de reprodução.
 */
public final class MenuRefresher implements Runnable {
    public final int mode;
    public final Object target, list, adapter;
    public final boolean flag;

    public MenuRefresher(ArrayAdapter adapter, CastController controller, ArrayList menuRoutes, boolean alreadyCasting) {
        this.mode = 0;
        this.target = controller;
        this.list = menuRoutes;
        this.adapter = adapter;
        this.flag = alreadyCasting;
    }

    public MenuRefresher(Context context, boolean usePlatformDiagnostics, p0.c0_2 player, analytics.PlayerId playerId) {
        this.mode = 1;
        this.target = context;
        this.flag = usePlatformDiagnostics;
        this.list = player;
        this.adapter = playerId;
    }

    @Override public void run() {
        switch (mode) {
            case 0: {
                ((ArrayList) list).clear();
                ((ArrayAdapter) adapter).clear();
                // While already casting, the menu has just two entries, stop and mirroring, and
                // the route list stays empty.
                if (flag) {
                    ((ArrayAdapter) adapter).add("⏹  Parar de transmitir");
                } else {
                    checks.ThreadChecks.requireMainThread();
                    ArrayList allRoutes = ((CastController) target).mediaRouter.routes;
                    // The default-route check sits inside the loop, so with no routes it never
                    // runs and the menu shows only the placeholder and mirroring.
                    for (Object o : allRoutes) {
                        routes.RouteEntry route = (routes.RouteEntry) o;
                        checks.ThreadChecks.requireMainThread();
                        routes.RouteEntry defaultRoute = ((CastController) target).mediaRouter.defaultRoute;
                        if (defaultRoute == null) {
                            throw new IllegalStateException("There is no default route.  The media router has not yet been fully initialized.");
                        }
                        // Ignora a rota padrão e rotas desativadas ou que não casam com o seletor.
                        if (defaultRoute == route || !route.enabled || !route.matches(((CastController) target).routeFilter)) continue;
                        ((ArrayList) list).add(route);
                    }
                    for (Object r : (ArrayList) list) ((ArrayAdapter) adapter).add("📺  " + ((routes.RouteEntry) r).name);
                    // The placeholder is added only when no route passed the filter, so it takes
                    // position 0 and mirroring takes position 1.
                    if (((ArrayList) list).isEmpty()) {
                        ((ArrayAdapter) adapter).add("Procurando TVs na sua rede Wi-Fi…");
                    }
                }
                ((ArrayAdapter) adapter).add("📱  Espelhar a tela inteira do celular");
                ((ArrayAdapter) adapter).notifyDataSetChanged();
                break;
            }
            default: {
                Context context = (Context) target;
                boolean usePlatformDiagnostics = flag;
                p0.c0_2 player = (p0.c0_2) list;
                analytics.PlayerId playerId = (analytics.PlayerId) adapter;
                // getSystemService may return null; then no listener is made and the method only
                // logs a warning, leaving the analytics collector and the stored session id
                // untouched.
                MediaMetricsManager metricsManager =
                        (MediaMetricsManager) context.getSystemService(Context.MEDIA_METRICS_SERVICE);
                analytics.MediaMetricsListener metricsListener =
                        metricsManager == null ? null
                                : new analytics.MediaMetricsListener(context, metricsManager.createPlaybackSession());
                if (metricsListener == null) {
                    util.Log.w("ExoPlayerImpl", "MediaMetricsService unavailable.");
                    break;
                }
                // The listener goes to the analytics collector only with platform diagnostics, but its
                // session id is always stored below.
                if (usePlatformDiagnostics) {
                    analytics.DefaultAnalyticsCollector analyticsCollector = player.analyticsCollector;
                    analyticsCollector.listeners.add(metricsListener);
                }
                // The id comes from the platform PlaybackSession the listener was built with.
                PlaybackSession platformSession = metricsListener.playbackSession;
                LogSessionId id = platformSession.getSessionId();
                // The stored session id is checked and replaced while holding the lock on
                // playerId.
                synchronized (playerId) {
                    android.support.v4.media.CallbackAdapter logSessionIdApi31 = playerId.logSessionIdApi31;
                    // checkState throws IllegalStateException if the check on the previously
                    // stored value fails, in which case the new id is not written.
                    util.Assertions.checkState(q0.h_2.i((LogSessionId) logSessionIdApi31.g));
                    logSessionIdApi31.g = id;
                }
                break;
            }
        }
    }
}
