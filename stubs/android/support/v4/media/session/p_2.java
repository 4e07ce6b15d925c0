// Stand-in (compile-only) for merged library code.
package android.support.v4.media.session;

public final class p_2 {
    public static Object d() { return null; }
}
