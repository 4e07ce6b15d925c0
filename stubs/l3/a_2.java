// Stand-in (compile-only) for merged library code.
package l3;

public final class a_2 implements Runnable {
    public a_2(int k) {}

    @Override
    public void run() {}
}
