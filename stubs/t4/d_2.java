// Stand-in (compile-only) for merged Play services code.
package t4;

public class d_2 {
    public void b(Object r) {}
}
