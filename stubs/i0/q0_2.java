// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public final class q0_2 {
    public long e;
}
