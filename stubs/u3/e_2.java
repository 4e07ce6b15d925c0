// Stand-in (compile-only) for merged Guava-like code.
package u3;

public final class e_2 {
    public static String r(String s) { return null; }
}
