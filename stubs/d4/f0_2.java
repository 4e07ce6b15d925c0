// Stand-in (compile-only) for merged Play services code.
package d4;

public class f0_2 {
    public void a(int i) {}
}
