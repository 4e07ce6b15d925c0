// Stand-in (compile-only) for merged ExoPlayer code.
package q0;

public final class c_2 {
    public d4.c_2 j;
    public l0.n_2 l;
    public i0.n0_2 m;

    public a_2 H() { return null; }

    public a_2 J(z0.c0_2 p) { return null; }

    public void M(a_2 t, int k, Object e) {}
}
