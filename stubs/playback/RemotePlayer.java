// Stand-in for the Cast SDK's RemoteMediaClient: the stand-in TV's player.
package playback;

import android.os.SystemClock;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class RemotePlayer {
    public final session.RemoteSession session;
    public castmedia.PlayerStatus status;
    public long position, since, duration = -1;
    /** Status code the next loads answer with (0 = success); set it to make the TV fail a load. */
    public int loadError;

    public RemotePlayer(session.RemoteSession session) {
        this.session = session;
    }

    /** Playing past a known duration ends the media (idle, reason 1). */
    public castmedia.PlayerStatus getStatus() {
        if (status != null && status.playerState == 2 && duration > 0 && getPosition() >= duration) {
            position = duration;
            status.playerState = 1;
            status.idleReason = 1;
        }
        return status;
    }

    public long getPosition() {
        return status != null && status.playerState == 2 ? position + SystemClock.elapsedRealtime() - since : position;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isReady() {
        return session.isConnected();
    }

    public static BasePendingResult failedResult() {
        BasePendingResult result = new BasePendingResult();
        result.setResult(new MediaChannelResult(2100));
        return result;
    }

    public LoadCall seek(long ms) {
        LoadCall call = new LoadCall(this, 5);
        call.position = ms;
        submit(call);
        return call;
    }

    /** Applies a load (1), pause (3), play (4) or seek (5) and answers the call's result. */
    public static void submit(LoadCall call) {
        RemotePlayer p = call.player;
        int code = 0;
        if (call.kind == 1) {
            castmedia.LoadRequest r = call.request;
            code = p.loadError;
            p.status = new castmedia.PlayerStatus(r.mediaInfo, code != 0 ? 1 : r.autoplay ? 2 : 3, code != 0 ? 4 : 0);
            p.position = r.position;
            p.duration = r.mediaInfo.duration;
        } else if (p.status == null) {
            code = 2100;
        } else {
            p.position = call.kind == 5 ? call.position : p.getPosition();
            if (call.kind != 5) p.status.playerState = call.kind == 3 ? 3 : 2;
        }
        p.since = SystemClock.elapsedRealtime();
        // The result is set at once, on the caller's thread; the Cast SDK's RemoteMediaClient
        // completes its pending result only when the receiver replies.
        call.setResult(new MediaChannelResult(code));
    }
}
