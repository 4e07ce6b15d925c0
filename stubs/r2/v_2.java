// Stand-in (compile-only) for merged ExoPlayer code.
package r2;

public final class v_2 {
    public void s() {}
}
