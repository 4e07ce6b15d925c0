// Stand-in (compile-only) for merged Play services code.
package f4;

public class c_2 {
    public Object r() { return null; }
}
