// Stand-in (compile-only) for merged ExoPlayer code.
package f1;

public final class w_2 {
    public int m;
}
