// Stand-in (compile-only) for ExoPlayer's MediaMetricsListener (merged ExoPlayer code).
package analytics;

import android.media.metrics.PlaybackSession;

public final class MediaMetricsListener {
    public PlaybackSession playbackSession;

    /**
     * The session argument is ignored here, so playbackSession stays null.
     */
    public MediaMetricsListener(android.content.Context context, PlaybackSession playbackSession) {}
}
