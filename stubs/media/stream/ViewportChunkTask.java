// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class ViewportChunkTask {
    public ViewportChunkTask(int groupIndex, i0.t0_2 trackGroup, int trackIndex, ChunkConfig chunkConfig, int support,
            String key, int size, boolean withinViewport) {}
}
