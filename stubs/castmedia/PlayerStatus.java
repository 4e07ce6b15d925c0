// Stand-in for the Cast SDK's MediaStatus: state 1 idle, 2 playing, 3 paused, 4 buffering; idle reason 1 finished, 4 error.
package castmedia;

import com.google.android.gms.cast.MediaInfo;

public final class PlayerStatus {
    public MediaInfo mediaInfo;
    public int playerState, idleReason;

    public PlayerStatus(MediaInfo mediaInfo, int playerState, int idleReason) {
        this.mediaInfo = mediaInfo;
        this.playerState = playerState;
        this.idleReason = idleReason;
    }
}
