// Stand-in (compile-only) for merged ExoPlayer code.
package subtitle;

public final class ResourceCache {
    public ResourceCache(int a, int b, batch.TaskBatchResult c) {}
}
