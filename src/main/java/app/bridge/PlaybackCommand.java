package app.bridge;

/** Executa play/pause/seek/stop na sessão atual. */
public final class PlaybackCommand implements Runnable {
    /**
     * A null cast context or no current session makes run return early, without calling
     * updateStatus.
     */
    public final CastController session;
    public final String command; // "play", "pause", "seek", "stop"
    public final double position;

    public PlaybackCommand(CastController session, String command, double position) {
        this.session = session;
        this.command = command;
        this.position = position;
    }

    @Override public void run() {
        session.SessionHost cast = session.castContext;
        session.RemoteSession s;
        if (cast == null) {
            s = null;
        } else {
            // When s is non-null, cast is non-null too, so the stop branch can use cast.sessions
            // directly.
            checks.ThreadChecks.requireMainThread();
            s = cast.sessions.getCurrentSession();
        }
        playback.RemotePlayer player;
        if (s == null) {
            player = null;
        } else {
            checks.ThreadChecks.requireMainThread();
            player = s.player;
        }
        if (s == null) return;
        switch (command) {
            case "play":
                if (player != null) {
                    checks.ThreadChecks.requireMainThread();
                    boolean ready = player.isReady();
                    if (!ready) playback.RemotePlayer.failedResult();
                    else playback.RemotePlayer.submit(new playback.LoadCall(player, 4));
                }
                break;
            case "pause":
                if (player != null) {
                    checks.ThreadChecks.requireMainThread();
                    boolean ready = player.isReady();
                    if (!ready) playback.RemotePlayer.failedResult();
                    else playback.RemotePlayer.submit(new playback.LoadCall(player, 3));
                }
                break;
            case "seek":
                if (player != null) {
                    // Position is in seconds and is truncated to whole milliseconds: 12.3456 gives
                    // 12345.
                    long ms = (long) (position * 1000d);
                    player.seek(ms);
                }
                break;
            case "stop":
                // The status and current URL are cleared before the session is ended.
                session.pendingMedia = null;
                session.currentUrl = null;
                checks.ThreadChecks.requireMainThread();
                cast.sessions.endCurrentSession(true);
                break;
            default:
                break;
        }
        // This runs after every command, including unknown ones, once a session exists.
        session.updateStatus();
    }
}
