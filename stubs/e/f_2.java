// Stand-in (compile-only) for merged AppCompat menu code.
package e;

public class f_2 {
    public j_2 b;
}
