// Stand-in (compile-only) for merged ExoPlayer code.
package i0;

public final class f0_2 {
    public static int h(String m) { return 0; }

    public static String d(String c) { return null; }

    public static boolean l(String m) { return false; }

    public static boolean i(String m) { return false; }
}
