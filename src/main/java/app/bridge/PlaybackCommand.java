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
        t3.a_2 cast = session.castContext;
        t3.c_2 s;
        if (cast == null) {
            s = null;
        } else {
            // When s is non-null, cast is non-null too, so the stop branch can use cast.c
            // directly.
            d4.s_2.b();
            s = cast.c.c();
        }
        u3.g_2 player;
        if (s == null) {
            player = null;
        } else {
            d4.s_2.b();
            player = s.j;
        }
        if (s == null) return;
        switch (command) {
            case "play":
                if (player != null) {
                    d4.s_2.b();
                    boolean paused = player.u();
                    if (!paused) u3.g_2.r();
                    else u3.g_2.v(new u3.h_2(player, 4));
                }
                break;
            case "pause":
                if (player != null) {
                    d4.s_2.b();
                    boolean paused = player.u();
                    if (!paused) u3.g_2.r();
                    else u3.g_2.v(new u3.h_2(player, 3));
                }
                break;
            case "seek":
                if (player != null) {
                    // Position is in seconds and is truncated to whole milliseconds: 12.3456 gives
                    // 12345.
                    long ms = (long) (position * 1000d);
                    player.o(new s3.p_2(ms));
                }
                break;
            case "stop":
                // The status and current URL are cleared before the session is ended.
                session.statusJson = null;
                session.currentUrl = null;
                d4.s_2.b();
                cast.c.b(true);
                break;
            default:
                break;
        }
        // This runs after every command, including unknown ones, once a session exists.
        session.updateStatus();
    }
}
