// Stand-in (compile-only) for merged ExoPlayer code.
package android.support.v4.media.session;

public class s_2 {
    public s_2(android.content.Context c, z3.g_2 d, z3.g_2 e, int k) {}
}
