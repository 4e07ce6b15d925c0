// Stand-in (compile-only) for merged data transport code.
package c1;

public final class h_2 {
    public h_2(Object a, Object b, Object c, int k) {}
}
