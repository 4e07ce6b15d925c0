// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class ChunkTask {
    public ChunkTask(int a, tracks.TrackGroup b, int c, ChunkConfig d, int e, boolean f, TempCache g, int h) {}
}
