// Stand-in (compile-only) for merged ExoPlayer code.
package q0;

import android.media.metrics.PlaybackSession;

public final class g_2 {
    public PlaybackSession d;

    public g_2(android.content.Context c, PlaybackSession d) {}
}
