// Stand-in (compile-only) for merged ExoPlayer code.
package r2;

public class i_2 {
    public void r(int i) {}
}
