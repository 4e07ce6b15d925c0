// Stand-in (compile-only) for merged ExoPlayer code.
package media.stream;

public final class ChunkConfig {
    public int defaultWidth, defaultHeight;
    public boolean allowRotation;
}
