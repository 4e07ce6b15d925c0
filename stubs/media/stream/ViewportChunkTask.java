// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class ViewportChunkTask {
    public ViewportChunkTask(int a, tracks.TrackGroup b, int c, ChunkConfig d, int e, String f, int g, boolean h) {}
}
