// Stand-in (compile-only) for merged ExoPlayer code.
package h1;

public class j_2 {
    public long[] e;
}
