// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public class p0_2 {
    public a4.e_2 N0;
    public r2.i_2 P0;
    public p0.e0_2 O;
    public boolean X0, V0;

    public void t() {}
}
