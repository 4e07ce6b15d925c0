// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public final class p_2 {
    public int u, v;
}
