// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class TempCache {
    public TempCache(TaskOwner taskOwner, ChunkConfig chunkConfig) {}
}
