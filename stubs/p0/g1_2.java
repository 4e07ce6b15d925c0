// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class g1_2 extends i0.s0_2 {
    public i0.s0_2[] h;
}
