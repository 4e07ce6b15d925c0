// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public final class o_2 implements Runnable {
    public o_2(renderer.EventDispatcher d, int a, long b, long c) {}

    public o_2(renderer.EventDispatcher d, long a) {}

    public o_2(int k, renderer.EventDispatcher d, Object e) {}

    public void run() {}
}
