// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public class s0_2 {
    public boolean p() { return false; }

    public void g(Object a, q0_2 b) {}
}
