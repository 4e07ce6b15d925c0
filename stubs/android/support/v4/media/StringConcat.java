// Stand-in (compile-only) for merged string-building helpers (string concatenation).
package android.support.v4.media;

public final class StringConcat {
    public static String concat(String s, int i) { return null; }

    public static String concat(String a, String b, String c) { return null; }
}
