// Stand-in (compile-only) for merged ExoPlayer code.
package c1;

public final class q {
    public Object h, i;
}
