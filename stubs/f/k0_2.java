// Stand-in (compile-only) for merged AppCompat menu code.
package f;

public interface k0_2 {
    void i(e.j_2 m, android.view.MenuItem t);

    void t(e.j_2 m, e.k_2 t);
}
