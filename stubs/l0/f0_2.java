// Stand-in (compile-only) for merged ExoPlayer code.
package l0;

public final class f0_2 {
    public static int g(int a, int b) { return 0; }

    public static String a;

    public static String[] V(String s) { return null; }
}
