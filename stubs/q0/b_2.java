// Stand-in (compile-only) for merged ExoPlayer code.
package q0;

public final class b_2 {
    public b_2(int k) {}
}
