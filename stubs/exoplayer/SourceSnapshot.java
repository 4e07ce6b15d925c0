// Stand-in (compile-only) for merged ExoPlayer code.
package exoplayer;

public final class SourceSnapshot {
    public SourceSnapshot(Object uid, source.SourceBase mediaSource) {}
}
