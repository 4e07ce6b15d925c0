/*
 * Runs one transport command, given as a string, against the current remote session. It looks up
 * the session and its player through controller.castContext, dispatches on the command, then asks
 * the controller to refresh its status. With no cast context or no current session it returns
 * before doing anything, including the status refresh.
 */
package app.bridge;

/** Executa play/pause/seek/stop na sessão atual. */
public final class PlaybackCommand implements Runnable {
    public final CastController controller;
    public final String command; // "play", "pause", "seek", "stop"
    public final double position;

    public PlaybackCommand(CastController controller, String command, double position) {
        this.controller = controller;
        this.command = command;
        this.position = position;
    }

    @Override public void run() {
        session.SessionHost host = controller.castContext;
        session.RemoteSession currentSession;
        if (host == null) {
            currentSession = null;
        } else {
            // When currentSession is non-null, host is non-null too, so the stop branch can use
            // host.sessions directly.
            checks.ThreadChecks.requireMainThread();
            currentSession = host.sessions.getCurrentSession();
        }
        playback.RemotePlayer player;
        if (currentSession == null) {
            player = null;
        } else {
            checks.ThreadChecks.requireMainThread();
            player = currentSession.player;
        }
        if (currentSession == null) return;
        switch (command) {
            case "play":
                if (player != null) {
                    checks.ThreadChecks.requireMainThread();
                    // Play and pause submit a LoadCall only when the player reports ready;
                    // otherwise failedResult is called and nothing is sent.
                    if (!player.isReady()) playback.RemotePlayer.failedResult();
                    else playback.RemotePlayer.submit(new playback.LoadCall(player, 4));
                }
                break;
            case "pause":
                if (player != null) {
                    checks.ThreadChecks.requireMainThread();
                    if (!player.isReady()) playback.RemotePlayer.failedResult();
                    else playback.RemotePlayer.submit(new playback.LoadCall(player, 3));
                }
                break;
            case "seek":
                if (player != null) {
                    // position is in seconds: 12.5 becomes 12500 ms, and any fraction of a
                    // millisecond is truncated.
                    long ms = (long) (position * 1000d);
                    player.seek(ms);
                }
                break;
            case "stop":
                // Stop clears the pending media and the current URL on the controller, then ends
                // the current session.
                controller.pendingMedia = null;
                controller.currentUrl = null;
                checks.ThreadChecks.requireMainThread();
                host.sessions.endCurrentSession(true);
                break;
            default:
                break;
        }
        // Reached for every command, including unknown ones and when the player is null.
        controller.updateStatus();
    }
}
