// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class y_2 {
    public i0.s0_2 b;
}
