// Stand-in (compile-only) for merged library code.
package c1;

public final class e_2 {
    public e_2(Object a, Object b, int k) {}

    public e_2(int k, Object a) {}
}
