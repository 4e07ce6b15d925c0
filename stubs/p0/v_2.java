// Stand-in (compile-only) for merged ExoPlayer code.
package p0;

public final class v_2 {
    public v_2(int k) {}
}
