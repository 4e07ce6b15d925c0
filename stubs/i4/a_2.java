// Stand-in (compile-only) for merged library code.
package i4;

public final class a_2 {
    public static void q(boolean b) {}

    public static void e(boolean b) {}
}
