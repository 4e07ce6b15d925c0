// Stand-in (compile-only) for merged AppCompat menu code.
package e;

public final class e_2 implements Runnable {
    public e_2(Object d, f_2 n, k_2 c, j_2 r) {}

    public void run() {}
}
