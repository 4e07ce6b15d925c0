// Stand-in for the Cast SDK's SessionManager: one session at a time, listeners told on the main thread.
package session;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

public final class SessionManager {
    public final ArrayList<SessionManagerListener> listeners = new ArrayList<>();
    public RemoteSession current;

    public void addListener(SessionManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }

    public RemoteSession getCurrentSession() {
        return current;
    }

    /** Starting is told now, started (or start failed, for a route that refuses) once the main looper runs the connection. */
    public void start(routes.RouteEntry route) {
        endCurrentSession(true);
        RemoteSession s = current = new RemoteSession(route);
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionStarting(s);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current != s) return;
            if (route.refuses) {
                s.state = 0;
                current = null;
                for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionStartFailed(s, 2100);
                return;
            }
            s.state = 2;
            s.player = new playback.RemotePlayer(s);
            for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionStarted(s, "session-" + route.name);
        });
    }

    /**
     * stopCasting is ignored and listeners are told at once; the Cast SDK's SessionManager
     * requires the main thread and, with stopCasting, also stops the receiver app.
     */
    public void endCurrentSession(boolean stopCasting) {
        RemoteSession s = current;
        if (s == null) return;
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionEnding(s);
        s.state = 0;
        current = null;
        for (SessionManagerListener l : new ArrayList<>(listeners)) l.onSessionEnded(s, 0);
    }
}
