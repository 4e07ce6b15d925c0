// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class b1_2 {
    public i0.s0_2 a;
    public z0.c0_2 b;
    public long d, s;
}
