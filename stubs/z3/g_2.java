// Stand-in (compile-only) for merged ExoPlayer code.
package z3;

public class g_2 {
    public g_2(int k, boolean b) {}
}
