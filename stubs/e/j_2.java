// Stand-in (compile-only) for merged AppCompat menu code.
package e;

public class j_2 {
    public j_2 j() { return null; }

    public void c(boolean b) {}
}
