// Stand-in (compile-only) for merged ExoPlayer code.
package exoplayer;

public final class PlaylistTimeline {
    public final int windowCount;

    public PlaylistTimeline(java.util.ArrayList snapshots, source.RandomShuffleOrder order) {
        windowCount = snapshots.size();
    }

    public boolean isEmpty() { return windowCount == 0; }
}
