// Stand-in (compile-only) for merged ExoPlayer code.
package r2;

public final class f_2 {
    public void d(boolean b) {}
}
