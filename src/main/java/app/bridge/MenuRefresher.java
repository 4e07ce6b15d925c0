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
    /**
     * Both modes share these Object fields, and each constructor fills them with different types.
     */
    public final int mode;
    public final Object target, list, adapter;
    public final boolean flag;

    public MenuRefresher(ArrayAdapter adapter, CastController session, ArrayList menuRoutes, boolean alreadyCasting) {
        this.mode = 0;
        this.target = session;
        this.list = menuRoutes;
        this.adapter = adapter;
        this.flag = alreadyCasting;
    }

    public MenuRefresher(Context service, boolean isCasting, p0.c0_2 player, q0.i_2 metricsController) {
        this.mode = 1;
        this.target = service;
        this.flag = isCasting;
        this.list = player;
        this.adapter = metricsController;
    }

    @Override public void run() {
        switch (mode) {
            case 0: {
                ((ArrayList) list).clear();
                ((ArrayAdapter) adapter).clear();
                // The menu shows either the stop item or the routes, followed by a placeholder
                // when there are none. The mirror item always comes last, and RouteChooser depends
                // on that order.
                if (flag) {
                    ((ArrayAdapter) adapter).add("⏹  Parar de transmitir");
                } else {
                    checks.ThreadChecks.requireMainThread();
                    ArrayList allRoutes = ((CastController) target).mediaRouter.routes;
                    for (Object o : allRoutes) {
                        routes.RouteEntry route = (routes.RouteEntry) o;
                        checks.ThreadChecks.requireMainThread();
                        routes.RouteEntry defaultRoute = ((CastController) target).mediaRouter.defaultRoute;
                        // The default route is read on every pass. If it is missing, this throws
                        // instead of building a partial list.
                        if (defaultRoute == null) {
                            throw new IllegalStateException("There is no default route.  The media router has not yet been fully initialized.");
                        }
                        // Ignora a rota padrão e rotas desativadas ou que não casam com o seletor.
                        if (defaultRoute == route || !route.enabled || !route.matches(((CastController) target).castSessionRouter)) continue;
                        ((ArrayList) list).add(route);
                    }
                    // Adapter entries follow the order of list, so an index in the dialog matches
                    // an index in routes.
                    for (Object r : (ArrayList) list) ((ArrayAdapter) adapter).add("📺  " + ((routes.RouteEntry) r).name);
                    if (((ArrayList) list).isEmpty()) {
                        ((ArrayAdapter) adapter).add("Procurando TVs na sua rede Wi-Fi…");
                    }
                }
                ((ArrayAdapter) adapter).add("📱  Espelhar a tela inteira do celular");
                ((ArrayAdapter) adapter).notifyDataSetChanged();
                break;
            }
            default: {
                Context service = (Context) target;
                boolean enabled = flag;
                p0.c0_2 player = (p0.c0_2) list;
                q0.i_2 metricsController = (q0.i_2) adapter;
                MediaMetricsManager metricsManager =
                        (MediaMetricsManager) service.getSystemService(Context.MEDIA_METRICS_SERVICE);
                q0.g_2 session =
                        metricsManager == null ? null
                                : new q0.g_2(service, metricsManager.createPlaybackSession());
                // Without the metrics service, this logs and stops, and no session id is stored.
                if (session == null) {
                    util.Log.w("ExoPlayerImpl", "MediaMetricsService unavailable.");
                    break;
                }
                // The session goes to the analytics collector only when the flag is set, but its
                // id is always stored below.
                if (enabled) {
                    analytics.DefaultAnalyticsCollector analyticsCollector = player.t;
                    analyticsCollector.listeners.add(session);
                }
                PlaybackSession platformSession = session.d;
                LogSessionId id = platformSession.getSessionId();
                // The stored session id is checked and replaced while holding the lock on
                // metricsController.
                synchronized (metricsController) {
                    android.support.v4.media.CallbackAdapter sessionIdProvider = metricsController.b;
                    util.Assertions.checkState(q0.h_2.i((LogSessionId) sessionIdProvider.g));
                    sessionIdProvider.g = id;
                }
                break;
            }
        }
    }
}
