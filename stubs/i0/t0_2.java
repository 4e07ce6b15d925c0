// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public final class t0_2 {
    public int a;
    public p_2[] d;
}
