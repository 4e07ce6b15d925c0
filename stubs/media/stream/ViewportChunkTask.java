// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class ViewportChunkTask {
    public ViewportChunkTask(int groupIndex, tracks.TrackGroup trackGroup, int trackIndex, ChunkConfig chunkConfig, int support,
            String key, int size, boolean withinViewport) {}
}
