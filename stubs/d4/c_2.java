// Stand-in (compile-only) for merged ExoPlayer code.
package d4;

public final class c_2 {
    public Object b, c_3, d, e, f_3;

    public static Object f(i0.n0_2 p, v4.g0_2 q, z0.c0_2 c, i0.q0_2 r) { return null; }

    public void j(i0.s0_2 t) {}
}
