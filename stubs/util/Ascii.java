// Stand-in (compile-only) for merged Guava-like code: Ascii.
package util;

public final class Ascii {
    /**
     * Always returns null, unlike Guava's Ascii, which returns the string with ASCII letters
     * uppercased.
     */
    public static String toUpperCase(String s) { return null; }
}
