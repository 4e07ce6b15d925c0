// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

public final class a_2 {
    public static void g(String t, String m, Throwable e) {}

    public static void t(String t, String m) {}
}
