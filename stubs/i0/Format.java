// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public class Format {
    public String b, d, k, n;
    public int f, j, u, v, F, G;
}
