// Stand-in (compile-only) for merged AppCompat menu code.
package e;

public class t_2 extends j_2 {
    public j_2 w;
    public Object x;
}
