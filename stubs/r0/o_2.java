// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public final class o_2 implements Runnable {
    public o_2(a4.e_2 d, int a, long b, long c) {}

    public o_2(a4.e_2 d, long a) {}

    public o_2(int k, a4.e_2 d, Object e) {}

    public void run() {}
}
