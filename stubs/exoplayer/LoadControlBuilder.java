// Stand-in (compile-only) for merged ExoPlayer code.
package exoplayer;

public final class LoadControlBuilder {
    public void setBufferRange(int minMs, int maxMs) {}

    public LoadControl build() { return new LoadControl(); }
}
