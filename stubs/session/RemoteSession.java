// Stand-in for the Cast SDK's CastSession on the stand-in TV.
package session;

public final class RemoteSession {
    public final routes.RouteEntry device;
    /** 0 ended, 1 connecting, 2 connected. */
    public int state = 1;
    public playback.RemotePlayer player;

    public RemoteSession(routes.RouteEntry device) {
        this.device = device;
    }

    public boolean isConnected() {
        return state == 2;
    }

    public boolean isConnecting() {
        return state == 1;
    }
}
