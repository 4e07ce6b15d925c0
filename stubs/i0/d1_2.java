// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public final class d1_2 {
    public int width;
}
