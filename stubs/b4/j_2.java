// Stand-in (compile-only) for merged Play services code.
package b4;

public interface j_2 {
    void accept(Object a, Object b);
}
