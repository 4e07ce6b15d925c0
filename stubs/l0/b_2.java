// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

public final class b_2 {
    public b_2(Object a, Object b, int k) {}
}
