// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class u_2 {
    public u_2(i0.d1_2 v) {}
}
