// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public final class d0_2 {
    public e_2 h;
}
