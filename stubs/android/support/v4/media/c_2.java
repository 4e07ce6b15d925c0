// Stand-in (compile-only) for merged string-building helpers.
package android.support.v4.media;

public final class c_2 {
    public static String e(String s, int i) { return null; }

    public static String f(String a, String b, String c) { return null; }
}
