// Stand-in (compile-only) for merged ExoPlayer code.
package d1;

public final class f_2 {
    public g_2 a;
}
