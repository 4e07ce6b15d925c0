// Stand-in for the Cast SDK's media-channel calls: load (1), pause (3), play (4), seek (5).
package playback;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class LoadCall extends BasePendingResult {
    public final RemotePlayer player;
    public final int kind;
    public castmedia.LoadRequest request;
    public long position;

    public LoadCall(RemotePlayer player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    public LoadCall(RemotePlayer player, castmedia.LoadRequest request, int kind) {
        this(player, kind);
        this.request = request;
    }
}
