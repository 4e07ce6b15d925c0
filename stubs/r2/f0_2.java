// Stand-in (compile-only) for merged ExoPlayer code.
package r2;

public final class f0_2 {
    public Object h;
}
