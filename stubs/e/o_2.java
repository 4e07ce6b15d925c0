// Stand-in (compile-only) for merged AppCompat menu code.
package e;

public interface o_2 {
    void a(j_2 m, boolean b);

    boolean w(j_2 m);
}
