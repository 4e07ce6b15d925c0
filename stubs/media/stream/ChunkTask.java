// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class ChunkTask {
    public ChunkTask(int groupIndex, tracks.TrackGroup trackGroup, int trackIndex, ChunkConfig chunkConfig, int support,
            boolean dynamicSize, TempCache tempCache, int size) {}
}
