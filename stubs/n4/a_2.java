// Stand-in (compile-only) for merged Play services code.
package n4;

public final class a_2 {
    public static int a;
}
