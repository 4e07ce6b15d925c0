// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class ChunkTask {
    public ChunkTask(int groupIndex, i0.t0_2 trackGroup, int trackIndex, ChunkConfig chunkConfig, int support,
            boolean dynamicSize, TempCache tempCache, int size) {}
}
